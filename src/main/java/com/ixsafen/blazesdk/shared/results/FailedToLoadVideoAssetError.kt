package com.ixsafen.blazesdk.shared.results

import app.remote.error.ErrorMessage
import app.remote.error.LoggableError
import com.ixsafen.blazesdk.logger.InternalErrorLogId

/**
 * Error indicating that a video asset failed to load due to network or decoding issues.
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
 * @see ErrorDomain.PLAYER
 * @see ErrorReason.FAILED_TO_LOAD_VIDEO_ASSET
 */
class FailedToLoadVideoAssetError : BlazeError(
    1508,
    ErrorDomain.PLAYER,
    ErrorReason.FAILED_TO_LOAD_VIDEO_ASSET,
    "Video asset loading failed due to network or decoding error",
    null
), ErrorMessage, LoggableError {
    /**
     * Does not say whether the network or decoding failed; only the BlazeError description names
     * both causes.
     */
    override var message: String = "Video loading failed"
    /**
     * True for both network and decoding failures, because this class does not tell them apart.
     */
    override val isRetryable: Boolean = true
    /**
     * The matching InternalErrorLogId entry separates video load failures from other logged
     * errors.
     */
    override val logId: InternalErrorLogId = InternalErrorLogId.FAILED_TO_LOAD_VIDEO_ASSET
}
