/*
 * Collects the view model's seek events and hands each one to PlayerEventCollector; collectLatest
 * cancels an unfinished handler when a newer event arrives.
 */
package com.ixsafen.blazesdk.features.videos.players.ui

import com.ixsafen.blazesdk.features.videos.players.viewmodels.VideoPlayerViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

/**
 * Collects [VideoPlayerViewModel.seekDeltas] with [PlayerEventCollector].
 */
class ViewModelFlowCollector(
    private val owner: VideoPlayerFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        // The cast throws ClassCastException if the view model is another type.
        val viewModel = owner.viewModel as VideoPlayerViewModel
        viewModel.seekEvents.collectLatest(PlayerEventCollector(owner))
    }
}
