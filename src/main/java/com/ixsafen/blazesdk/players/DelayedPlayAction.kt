/*
 * Waits 700 ms and then passes a playback state to a callback, either as a plain suspend call or
 * wrapped as a coroutine block.
 */
package com.ixsafen.blazesdk.players

import com.ixsafen.blazesdk.players.models.enums.PlaybackState as PlayerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun delayedPlayAction(
    callback: (PlayerState) -> Unit,
    playerState: PlayerState,
) {
    // If the calling coroutine is cancelled during this wait, the callback never runs.
    delay(700)
    callback.invoke(playerState)
}

/** [delayedPlayAction] as the block of a coroutine that PlaybackStateListener launches. */
internal class DelayedPlayAction(
    private val callback: (PlayerState) -> Unit,
    private val playerState: PlayerState,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is ignored.
     */
    override suspend fun invoke(scope: CoroutineScope) = delayedPlayAction(callback, playerState)
}
