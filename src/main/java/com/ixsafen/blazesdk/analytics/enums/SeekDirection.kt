package com.ixsafen.blazesdk.analytics.enums

/** The way a seek moved a video's position. */
enum class SeekDirection {
    FORWARD,
    BACKWARD,
}
