package com.ixsafen.blazesdk.analytics.enums

/** What ended a player's item or session, as analytics name it. */
enum class EventExitTrigger(val value: String) {
    CLOSE_BUTTON("Close Button"),
    API_DISMISS("API Dismiss"),
    ASSETS_EXPIRY("Assets Expiry"),
    VIDEO_FINISHED("Video Finished"),
}
