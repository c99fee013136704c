package com.ixsafen.blazesdk.shared.results

import app.remote.error.ErrorMessage

/**
 * Error indicating that the universal link content domain is invalid or not supported.
 *
 * The error is retryable.
 *
 * @property message The error message.
 * @property isRetryable Indicates if the error can be retried. Always true.
 *
 * @see ErrorMessage
 * @see ErrorDomain.UNIVERSAL_LINK
 * @see ErrorReason.INVALID_DOMAIN
 */
class InvalidDomainError : BlazeError(
    1701,
    ErrorDomain.UNIVERSAL_LINK,
    ErrorReason.INVALID_DOMAIN,
    "Universal link content domain is invalid or not supported",
    null
), ErrorMessage {
    /**
     * Shorter than the BlazeError description, which also covers unsupported domains; declared
     * var, so it can be reassigned.
     */
    override var message = "Invalid universal link domain"

    /**
     * Always true; no input varies it.
     */
    override val isRetryable: Boolean = true
}
