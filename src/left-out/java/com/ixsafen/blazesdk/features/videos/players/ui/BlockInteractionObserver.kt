/*
 * Passes each view-model blockInteractionState value to one shared updater, cancelling any
 * unfinished update once a newer state arrives.
 */
package com.ixsafen.blazesdk.features.videos.players.ui

import kotlinx.coroutines.flow.collectLatest

internal class BlockInteractionObserver(private val host: VideoPlayerFragment) {

    suspend operator fun invoke() {
        host.viewModel.blockInteractionState.collectLatest(BlockInteractionUpdater(host)::invoke)
    }
}
