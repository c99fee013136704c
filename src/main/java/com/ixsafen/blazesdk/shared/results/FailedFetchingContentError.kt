package com.ixsafen.blazesdk.shared.results

import app.remote.error.ErrorMessage
import app.remote.error.LoggableError
import com.ixsafen.blazesdk.logger.InternalErrorLogId

/**
 * Error indicating that the entry point failed to fetch content.
 *
 * The error is retryable.
 *
 * The error includes a specific log ID for tracking and debugging.
 *
 * @property message The error message.
 * @property logId The log id to track and debug the error.
 * @property isRetryable Indicates if the error can be retried. Always true.
 *
 * @see ErrorMessage
 * @see ErrorDomain.ENTRY_POINT
 * @see ErrorReason.FAILED_FETCHING_CONTENT
 */
class FailedFetchingContentError : BlazeError(
    1402,
    ErrorDomain.ENTRY_POINT,
    ErrorReason.FAILED_FETCHING_CONTENT,
    "Failed to fetch content for the entry point",
    null
), ErrorMessage, LoggableError {
    /**
     * Kept separate from the longer BlazeError description and declared var, so each instance's
     * text can be overwritten.
     */
    override var message: String = "Failed to fetch content"

    /**
     * Constant true, whatever caused the fetch to fail.
     */
    override val isRetryable: Boolean = true

    /**
     * Gives this failure its own InternalErrorLogId entry, so logs can tell it apart from other
     * errors.
     */
    override val logId: InternalErrorLogId = InternalErrorLogId.FAILED_FETCHING_CONTENT
}
