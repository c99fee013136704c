package com.ixsafen.blazesdk.shared.results

import app.remote.error.ErrorMessage
import app.remote.error.LoggableError
import com.ixsafen.blazesdk.logger.InternalErrorLogId

/**
 * Error indicating a failure creating a shareable link due to service or network errors.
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
 * @see ErrorReason.FAILED_CREATING_LINK
 */
class FailedCreatingLinkError : BlazeError(
    2101,
    ErrorDomain.SHARING,
    ErrorReason.FAILED_CREATING_LINK,
    "Failed to create shareable link due to service or network error",
    null
), ErrorMessage,
    LoggableError {
    /**
     * Omits the service-or-network cause stated in the BlazeError description; declared var, so it
     * can be reassigned.
     */
    override var message = "Failed to create shareable link"

    /**
     * True whether the service or the network caused the failure.
     */
    override val isRetryable: Boolean = true

    /**
     * Its own InternalErrorLogId entry, distinct from FAILED_LAUNCHING_SHARE_INTENT, which the
     * other sharing error uses.
     */
    override val logId: InternalErrorLogId = InternalErrorLogId.FAILED_CREATING_LINK
}
