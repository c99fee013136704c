package logging

import androidx.annotation.Keep
import com.ixsafen.blazesdk.app_configurations.models.logger.LogLevel

/**
 * The configuration's remote logging: on or off, the least level sent, the least level sent at
 * once (lower ones are kept on the device), and the logs ignored for an SDK type and versions.
 */
@Keep
internal data class LoggerConfigurations(
    val isEnabled: Boolean,
    val logLevel: LogLevel?,
    val immediateLogLevel: LogLevel?,
    val ignoredLogs: List<IgnoredLog>?,
)

@Keep
internal data class IgnoredLog(
    val logIdentifier: String,
    val sdkType: String?,
    val fromVersion: String?,
    val toVersion: String?,
    val anyVersion: List<String>?,
)
