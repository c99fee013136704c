package com.ixsafen.blazesdk.players.inline

/** What an inline container shows: nothing yet, the player, or its placeholder. */
enum class o_2 {
    EMPTY,
    PLAYER,
    PLACEHOLDER,
}
