package com.ixsafen.blazesdk.players

import com.ixsafen.blazesdk.players.models.enums.PlayerState
import kotlinx.coroutines.delay

internal suspend fun delayedPlayAction(
    callback: (PlayerState) -> Unit,
    playerState: PlayerState,
) {
    // Waits 700 ms before reporting; cancelling the caller drops the callback.
    delay(700)
    callback.invoke(playerState)
}
