package com.ixsafen.blazesdk.shared.results

import app.remote.error.ErrorMessage

/**
 * Error indicating a failure handling the universal link due to service errors.
 *
 * The error is retryable.
 *
 * @property message The error message.
 * @property isRetryable Indicates if the error can be retried. Always true.
 *
 * @see ErrorMessage
 * @see ErrorDomain.UNIVERSAL_LINK
 * @see ErrorReason.FAILED_HANDLING_UNIVERSAL_LINK
 */
class FailedHandlingUniversalLinkError : BlazeError(
    1702,
    ErrorDomain.UNIVERSAL_LINK,
    ErrorReason.FAILED_HANDLING_UNIVERSAL_LINK,
    "Failed to handle the universal link due to service error",
    null
), ErrorMessage {
    /**
     * Omits the service-error cause given in the BlazeError description; declared var, so it can
     * be replaced.
     */
    override var message = "Failed to handle universal link"

    /**
     * Constant true on every instance; nothing here changes it.
     */
    override val isRetryable: Boolean = true
}
