package com.ixsafen.blazesdk.shared.results

import app.remote.error.ErrorMessage

/**
 * Indicates that the notification extra info scheme is invalid or unsupported.
 *
 * The error is retryable.
 *
 * @property message The error message.
 * @property isRetryable Indicates if the error can be retried. Always true.
 *
 * @see ErrorMessage
 * @see ErrorDomain.PUSH
 * @see ErrorReason.INVALID_NOTIFICATION_EXTRAS_SCHEME
 */
class InvalidNotificationExtrasError : BlazeError(
    1800,
    ErrorDomain.PUSH,
    ErrorReason.INVALID_NOTIFICATION_EXTRAS_SCHEME,
    "The notification extra info scheme is invalid or unsupported",
    null
), ErrorMessage {
    /**
     * Extras counterpart of InvalidNotificationBodyError; the two differ in code (1800 vs 1801),
     * reason and this text.
     */
    override var message: String = "Invalid notification scheme"

    /**
     * Constant true on every instance.
     */
    override val isRetryable: Boolean = true
}
