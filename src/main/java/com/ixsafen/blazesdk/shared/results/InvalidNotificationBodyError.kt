package com.ixsafen.blazesdk.shared.results

import app.remote.error.ErrorMessage

/**
 * Indicates that the notification body scheme is invalid or unsupported.
 *
 * The error is retryable.
 *
 * @property message The error message.
 * @property isRetryable Indicates if the error can be retried. Always true.
 *
 * @see ErrorMessage
 * @see ErrorDomain.PUSH
 * @see ErrorReason.INVALID_NOTIFICATION_BODY_SCHEME
 */
class InvalidNotificationBodyError : BlazeError(
    1801,
    ErrorDomain.PUSH,
    ErrorReason.INVALID_NOTIFICATION_BODY_SCHEME,
    "The notification body scheme is invalid or unsupported",
    null
), ErrorMessage {
    /**
     * Shorter than the BlazeError description, which also covers unsupported schemes; declared
     * var, so it can be replaced.
     */
    override var message: String = "Invalid notification body"

    /**
     * Constant true for every instance, with no input that changes it.
     */
    override val isRetryable: Boolean = true
}
