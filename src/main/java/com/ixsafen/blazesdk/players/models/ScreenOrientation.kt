package com.ixsafen.blazesdk.players.models

/** The device orientation that a sensor reading gives; Unknown before the first reading. */
enum class ScreenOrientation {
    Portrait,
    ReversePortrait,
    Landscape,
    ReverseLandscape,
    Unknown,
}
