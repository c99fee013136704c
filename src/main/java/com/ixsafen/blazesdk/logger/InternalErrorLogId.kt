package com.ixsafen.blazesdk.logger

/**
 * The log id a loggable error is reported under.
 */
enum class InternalErrorLogId {
    UNEXPECTED,
    FAILED_TO_SAVE_DATA,
    FAILED_FETCHING_CONTENT,
    FAILED_TO_LOAD_VIDEO_ASSET,
    FAILED_LAUNCHING_SHARE_INTENT,
    FAILED_CREATING_LINK
}
