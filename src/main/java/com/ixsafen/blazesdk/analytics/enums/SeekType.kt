package com.ixsafen.blazesdk.analytics.enums

/** How the user moved a video's position. */
enum class SeekType {
    SEEK_BAR,
    DOUBLE_TAP,
    SEEK_BUTTON,
}
