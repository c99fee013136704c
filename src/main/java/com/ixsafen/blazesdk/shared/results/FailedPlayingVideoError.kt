package com.ixsafen.blazesdk.shared.results

import app.remote.error.ErrorMessage

/**
 * Error indicating that the entry point failed to play video content.
 *
 * The error is retryable.
 *
 * @property message The error message.
 * @property isRetryable Indicates if the error can be retried. Always true.
 *
 * @see ErrorMessage
 * @see ErrorDomain.ENTRY_POINT
 * @see ErrorReason.FAILED_PLAYING_VIDEO
 */
class FailedPlayingVideoError : BlazeError(
    1405,
    ErrorDomain.ENTRY_POINT,
    ErrorReason.FAILED_PLAYING_VIDEO,
    "Failed to play the video content",
    null
), ErrorMessage {
    /**
     * Type is inferred as String from the literal; declared var, so it can be reassigned per
     * instance.
     */
    override var message = "Failed to play video"

    /**
     * Always true; nothing in this class varies it.
     */
    override val isRetryable: Boolean = true
}
