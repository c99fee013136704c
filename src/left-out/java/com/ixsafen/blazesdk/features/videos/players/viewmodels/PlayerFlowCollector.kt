/*
 * Feeds the view model's pair flow to the collector; collectLatest cancels an unfinished apply
 * once a newer pair arrives.
 */
package com.ixsafen.blazesdk.features.videos.players.viewmodels

import kotlinx.coroutines.flow.collectLatest

internal class PlayerFlowCollector(
    private val viewModel: VideoPlayerViewModel,
) {
    suspend fun run() {
        viewModel.pairStateFlow
            .collectLatest(PairStateCollector(viewModel)::emit)
    }
}
