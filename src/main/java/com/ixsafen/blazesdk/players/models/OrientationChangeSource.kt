package com.ixsafen.blazesdk.players.models

/** What turned a player's orientation. */
enum class OrientationChangeSource {
    DEVICE_ROTATION,
    BUTTON,
    INITIAL_REQUEST,
}
