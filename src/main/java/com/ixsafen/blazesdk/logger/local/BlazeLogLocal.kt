/*
 * Holds one log in local form, with a fresh random UUID string as its default id.
 */
package com.ixsafen.blazesdk.logger.local

import androidx.annotation.Keep
import com.ixsafen.blazesdk.app_configurations.models.logger.LogLevel
import java.util.UUID

@Keep
internal data class BlazeLogLocal(
    val id: String = UUID.randomUUID().toString(),
    val request: String,
    val level: LogLevel,
    val reportingTimestamp: String?,
    val isImmediate: Boolean,
    val apiSchemeVersion: String
)
