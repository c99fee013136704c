package app.network

import com.ixsafen.blazesdk.logger.SendLogsContinuation
import com.ixsafen.blazesdk.logger.models.BlazeLog

/** Hands a log the configuration lets through to the log repository. */
internal object NetworkingService {
    suspend fun sendLogs(blazeLog: BlazeLog) = SendLogsContinuation(blazeLog)()
}
