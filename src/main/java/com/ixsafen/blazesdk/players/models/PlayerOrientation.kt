package com.ixsafen.blazesdk.players.models

/** The screen orientation a player shows in. */
enum class PlayerOrientation {
    PORTRAIT,
    LANDSCAPE,
}
