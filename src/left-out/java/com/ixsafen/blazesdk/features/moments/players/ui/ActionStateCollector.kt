/*
 * Routes each player event to the fragment, where only MetadataReady acts, handing its media
 * source to handleMediaSource.
 */
package com.ixsafen.blazesdk.features.moments.players.ui

import player.PlayerEvent

internal class ActionStateCollector(
    private val owner: MomentsPlayerFragment,
) {
    suspend operator fun invoke(action: PlayerEvent) {
        when (action) {
            is PlayerEvent.MetadataReady -> owner.handleMediaSource(action.mediaSource)
            is PlayerEvent.InitComplete -> Unit
            is PlayerEvent.Error -> Unit
        }
    }
}
