package com.ixsafen.blazesdk.analytics.enums

/** How a video's playback speed was changed; no event of the videos player names one yet. */
enum class PlaybackSpeedType
