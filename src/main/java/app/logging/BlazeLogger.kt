package app.logging

import android.content.res.Resources
import android.os.Build
import com.ixsafen.blazesdk.app_configurations.models.logger.LogLevel
import com.ixsafen.blazesdk.logger.models.BlazeLog
import com.ixsafen.blazesdk.shared.BlazeSDK
import logging.LoggerConfigurations
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import app.ui.style.SdkBootstrapper
import app.auth.util.dispatchOnIO
import app.version.isVersionEqualTo
import app.version.isVersionInRange
import app.configuration.ConfigRepository

/**
 * A centralized logging utility for the Blaze SDK.
 *
 * [BlazeLogger] manages the logging lifecycle, ensuring that log messages are only
 * processed if they meet the configured severity level and are not part of the ignored list.
 */
public object BlazeLogger {
    /**
     * Logs a message at the given [logLevel] severity for the given [logIdentifier].
     * The [message] lambda is invoked only once if the logging process is allowed.
     */
    public fun log(
        logIdentifier: LogIdentifier,
        logLevel: LogLevel,
        message: () -> Any?,
    ) {
        // All filters run before message() is invoked, so a dropped log never builds its text.
        val currentSdkType = SdkBootstrapper.sdkType

        val logsConfig: LoggerConfigurations? = ConfigRepository.configSnapshot?.configurations?.logs

        // Early return if logs configuration doesn't exist, or if logging is not enabled
        if (logsConfig == null || !logsConfig.isEnabled) {
            return
        }

        // Check if the log should be ignored
        val shouldIgnoreByDeliveryType =
            logsConfig
                .ignoredLogs
                ?.firstOrNull {
                    // Only the first rule matching this identifier and SDK type is checked. It
                    // ignores the log when "1.18.0" lies in the rule's from/to range or equals one
                    // of its anyVersion entries.
                    it.logIdentifier == logIdentifier.value && it.sdkType == currentSdkType
                }?.let {
                    "1.18.0".isVersionInRange(it.fromVersion, it.toVersion) ||
                        it.anyVersion?.any { anyVersion -> "1.18.0".isVersionEqualTo(anyVersion) } == true
                } == true

        if (shouldIgnoreByDeliveryType) {
            return
        }

        // Early return if log level is below global log level
        val logLevelToUse = ConfigRepository.configSnapshot?.configurations?.logs?.logLevel
        // This relies on LogLevel declaration order: a level declared before the configured one is
        // dropped. With no configured level, nothing is sent.
        if (logLevelToUse == null || logLevel.ordinal < logLevelToUse.ordinal) {
            return
        }

        // Compute message body once
        val messageBody = message()
        // The default {} lambda yields Unit, so a call without a message sends only
        // defaultMessage. Otherwise the body follows after one space.
        val formattedMessage =
            if (messageBody == null || messageBody == Unit) {
                logIdentifier.defaultMessage
            } else {
                "${logIdentifier.defaultMessage} $messageBody"
            }

        val blazeLog =
            BlazeLog(
                message = formattedMessage,
                level = logLevel,
                logIdentifier = logIdentifier,
            )

        // Get current UTC timestamp
        val dateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).apply {
                // A fresh formatter is made on every call, so no SimpleDateFormat instance is
                // shared between threads.
                timeZone = TimeZone.getTimeZone("utc")
            }
        val currentUtcTimestamp = dateFormat.format(Date())

        blazeLog.metadata.updateAll(
            reportingTimestamp = currentUtcTimestamp,
            logIdentifier = blazeLog.logIdentifier,
        )

        // Sending runs on the IO dispatcher, so the caller does not wait for the network.
        BlazeSDK.dispatchOnIO {
            app.network.NetworkingService.sendLogs(
                blazeLog = blazeLog,
            )
        }
    }

    public fun critical(
        logIdentifier: LogIdentifier,
        message: () -> Any? = {},
    ) {
        log(logIdentifier, LogLevel.CRITICAL, message)
    }

    public fun debug(
        logIdentifier: LogIdentifier,
        message: () -> Any? = {},
    ) {
        log(logIdentifier, LogLevel.DEBUG, message)
    }

    public fun logError(
        logIdentifier: LogIdentifier,
        message: () -> Any? = {},
    ) {
        log(logIdentifier, LogLevel.ERROR, message)
    }

    public fun logInfo(
        logIdentifier: LogIdentifier,
        message: () -> Any? = {},
    ) {
        log(logIdentifier, LogLevel.INFO, message)
    }

    public fun warn(
        logIdentifier: LogIdentifier,
        message: () -> Any? = {},
    ) {
        log(logIdentifier, LogLevel.WARN, message)
    }

    /**
     * Overwrites these keys in the log's metadata, and each call gets a new random ID.
     */
    private fun MutableMap<String, Any?>.updateAll(
        reportingTimestamp: String,
        logIdentifier: LogIdentifier,
    ) {
        this[BlazeLog.SESSION_ID] = SdkBootstrapper.sessionId
        this[BlazeLog.ID] = UUID.randomUUID().toString()
        this[BlazeLog.SDK_TYPE] = SdkBootstrapper.sdkType
        this[BlazeLog.SDK_VERSION] = SdkBootstrapper.sdkVersion
        this[BlazeLog.API_KEY] = BlazeSDK.apiKey
        this[BlazeLog.DEVICE_TYPE] = SdkBootstrapper.deviceType
        this[BlazeLog.DEVICE_BRAND] = Build.BRAND
        this[BlazeLog.DEVICE_MODEL] = Build.MODEL
        this[BlazeLog.OPERATING_SYSTEM] = "Android"
        this[BlazeLog.OPERATING_SYSTEM_VERSION] = SdkBootstrapper.osVersion
        // For example, a 1080 by 2400 display gives "1080X2400".
        this[BlazeLog.SCREEN_RESOLUTION] =
            "${Resources.getSystem().displayMetrics.widthPixels}X${Resources.getSystem().displayMetrics.heightPixels}"
        this[BlazeLog.CONNECTION_TYPE] = SdkBootstrapper.connectionType
        this[BlazeLog.APP_ID] = SdkBootstrapper.appId
        this[BlazeLog.APP_VERSION] = SdkBootstrapper.appVersion
        this[BlazeLog.REPORTING_TIMESTAMP] = reportingTimestamp

        // Add log identifier raw value to metadata
        this[BlazeLog.LOG_IDENTIFIER] = logIdentifier.value
    }
}
