package com.ixsafen.blazesdk.shared.results

import app.remote.error.ErrorMessage

/**
 * Error indicating that a player operation requires an internet connection which is not available.
 *
 * The error is retryable.
 *
 * @property message The error message.
 * @property isRetryable Indicates if the error can be retried. Always true.
 *
 * @see ErrorMessage
 * @see ErrorDomain.PLAYER
 * @see ErrorReason.NO_INTERNET_CONNECTION
 */
class NoInternetConnectionError : BlazeError(
    1505,
    ErrorDomain.PLAYER,
    ErrorReason.NO_INTERNET_CONNECTION,
    "Player operation requires an internet connection which is not available",
    null
), ErrorMessage {
    /**
     * Shorter than the description passed to BlazeError, and declared var, so callers can replace
     * it after construction.
     */
    override var message: String = "No internet connection"

    /**
     * Fixed at true for every instance; no constructor input can change it.
     */
    override val isRetryable: Boolean = true
}
