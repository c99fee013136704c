package com.ixsafen.blazesdk.analytics.enums

/** How a player's playback speed was changed; no event of the players names one yet. */
enum class PlaybackSpeedType
