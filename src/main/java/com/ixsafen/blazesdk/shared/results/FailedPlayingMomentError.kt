package com.ixsafen.blazesdk.shared.results

import app.remote.error.ErrorMessage

/**
 * Error indicating that the entry point failed to play moment content.
 *
 * The error is retryable.
 *
 * @property message The error message.
 * @property isRetryable Indicates if the error can be retried. Always true.
 *
 * @see ErrorMessage
 * @see ErrorDomain.ENTRY_POINT
 * @see ErrorReason.FAILED_PLAYING_MOMENT
 */
class FailedPlayingMomentError : BlazeError(
    1404,
    ErrorDomain.ENTRY_POINT,
    ErrorReason.FAILED_PLAYING_MOMENT,
    "Failed to play the moment content",
    null
), ErrorMessage {
    /**
     * Type is inferred as String from the literal; declared var, so it can be reassigned after
     * construction.
     */
    override var message = "Failed to play moment"

    /**
     * Always true; nothing in this class varies it.
     */
    override val isRetryable: Boolean = true
}
