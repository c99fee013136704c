package app.remote.error

import com.ixsafen.blazesdk.logger.InternalErrorLogId

/**
 * An error reported to the log under its own id. Kotlin errors override [logId], Java ones
 * getInternalErrorLogId(); each name answers the other.
 */
interface LoggableError {
    val logId: InternalErrorLogId get() = internalErrorLogId
    val internalErrorLogId: InternalErrorLogId get() = logId
}
