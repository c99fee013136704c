package com.ixsafen.blazesdk.players.models

/** What closed a player. */
enum class PlayerExitSource {
    CLOSE_BUTTON,
    API_DISMISS,
    ASSETS_EXPIRY,
    VIDEO_FINISHED,
}
