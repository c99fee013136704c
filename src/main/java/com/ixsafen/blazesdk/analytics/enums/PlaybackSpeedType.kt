package com.ixsafen.blazesdk.analytics.enums

/** Whether a playback speed change sped the player up or slowed it down. */
enum class PlaybackSpeedType { INCREASE, DECREASE }
