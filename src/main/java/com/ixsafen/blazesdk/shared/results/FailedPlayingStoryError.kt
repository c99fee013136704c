package com.ixsafen.blazesdk.shared.results

import app.remote.error.ErrorMessage

/**
 * Error indicating that the entry point failed to play story content.
 *
 * The error is retryable.
 *
 * @property message The error message.
 * @property isRetryable Indicates if the error can be retried. Always true.
 *
 * @see ErrorMessage
 * @see ErrorDomain.ENTRY_POINT
 * @see ErrorReason.FAILED_PLAYING_STORY
 */
class FailedPlayingStoryError : BlazeError(
    1403,
    ErrorDomain.ENTRY_POINT,
    ErrorReason.FAILED_PLAYING_STORY,
    "Failed to play the story content",
    null
), ErrorMessage {
    /**
     * Type is inferred as String; declared var, so a caller may swap in a more specific text.
     */
    override var message = "Failed to play story"

    /**
     * Constant true on every instance; nothing here changes it.
     */
    override val isRetryable: Boolean = true
}
