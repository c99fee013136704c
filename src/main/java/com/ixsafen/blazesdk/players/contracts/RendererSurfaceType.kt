package com.ixsafen.blazesdk.players.contracts

/** The surface a player's view renders video on. */
enum class RendererSurfaceType {
    SURFACE_VIEW,
    TEXTURE_VIEW,
}
