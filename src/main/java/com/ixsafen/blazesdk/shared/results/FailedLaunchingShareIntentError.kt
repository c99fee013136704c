package com.ixsafen.blazesdk.shared.results

import app.remote.error.ErrorMessage
import app.remote.error.LoggableError
import com.ixsafen.blazesdk.logger.InternalErrorLogId

/**
 * Error indicating a failure launching the share intent due to system or application errors.
 *
 * The error is retryable.
 *
 * The error includes a specific log ID for debugging purposes.
 *
 * @property message The error message.
 * @property logId The log id to track and debug the error.
 * @property isRetryable Indicates if the error can be retried. Always true.
 *
 * @see ErrorMessage
 * @see ErrorDomain.SHARING
 * @see ErrorReason.FAILED_LAUNCHING_SHARE_INTENT
 */
class FailedLaunchingShareIntentError : BlazeError(
    2100,
    ErrorDomain.SHARING,
    ErrorReason.FAILED_LAUNCHING_SHARE_INTENT,
    "Failed to launch share intent due to system or application error",
    null
), ErrorMessage,
    LoggableError {
    /**
     * Says "dialog" where the type name and the BlazeError description say "intent"; declared var,
     * so it can be replaced.
     */
    override var message = "Failed to launch share dialog"

    /**
     * True whether the system or the application caused the failure.
     */
    override val isRetryable: Boolean = true

    /**
     * Own InternalErrorLogId entry, separate from FAILED_CREATING_LINK, which the other sharing
     * error uses.
     */
    override val logId: InternalErrorLogId = InternalErrorLogId.FAILED_LAUNCHING_SHARE_INTENT
}
