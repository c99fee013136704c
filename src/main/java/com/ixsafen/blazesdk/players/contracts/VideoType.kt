package com.ixsafen.blazesdk.players.contracts

/** Whether a player's videos are mostly on demand or live. */
enum class VideoType {
    VOD,
    LIVE,
}
