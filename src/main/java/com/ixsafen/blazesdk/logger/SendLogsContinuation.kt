/*
 * Forwards one log to LogRepository.processLogs, wrapped in a one-element array, when invoked.
 */
package com.ixsafen.blazesdk.logger

import com.ixsafen.blazesdk.logger.models.BlazeLog
import logger.LogRepository

internal class SendLogsContinuation(private val log: BlazeLog) {
    suspend operator fun invoke() {
        LogRepository.processLogs(arrayOf(log))
    }
}
