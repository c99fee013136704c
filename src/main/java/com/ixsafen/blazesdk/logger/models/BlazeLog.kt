/*
 * Models one remote log entry as a message, a level, a log identifier and a schema version, plus a
 * metadata map keyed by the companion's string constants. The map is mutable and is not copied
 * here, so entries can still be added after the log is built.
 */
package com.ixsafen.blazesdk.logger.models

import androidx.annotation.Keep
import app.logging.LogIdentifier
import com.ixsafen.blazesdk.app_configurations.models.logger.LogLevel

/** A remote log: its message, level and id, and the metadata that [BlazeLogger] fills in. */
@Keep
data class BlazeLog(
    val message: String,
    val level: LogLevel,
    val logIdentifier: LogIdentifier,
    val metadata: MutableMap<String, Any?> = mutableMapOf(),
    val apiSchemeVersion: String = "1",
) {
    /**
     * These are the metadata map's keys; each constant's value is the exact string stored as the
     * key.
     */
    companion object {
        const val SESSION_ID = "session_id"
        const val ID = "id"
        const val SDK_TYPE = "sdk_type"
        const val SDK_VERSION = "sdk_version"
        const val API_KEY = "api_key"
        const val DEVICE_TYPE = "device_type"
        const val DEVICE_BRAND = "device_brand"
        const val DEVICE_MODEL = "device_model"
        const val OPERATING_SYSTEM = "operating_system"
        const val OPERATING_SYSTEM_VERSION = "operating_system_version"
        const val SCREEN_RESOLUTION = "screen_resolution"
        const val CONNECTION_TYPE = "connection_type"
        const val APP_ID = "app_id"
        const val APP_VERSION = "app_version"
        const val REPORTING_TIMESTAMP = "reporting_timestamp"
        const val LOG_IDENTIFIER = "log_identifier"
    }
}
