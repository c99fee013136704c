package com.ixsafen.blazesdk.analytics.enums

/** What turned the videos player's orientation, as analytics name it. */
enum class BlazeVideoOrientationChangeTrigger {
    DEVICE_ROTATION,
    BUTTON,
    INITIAL_REQUEST,
}
