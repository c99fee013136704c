/*
 * Applies each emitted pair to the view model against the current media source, passing the flag
 * false.
 */
package com.ixsafen.blazesdk.features.videos.players.viewmodels

internal class PairStateCollector(
    private val viewModel: VideoPlayerViewModel,
) {
    suspend fun emit(value: Pair<*, *>) {
        viewModel.applyPairState(viewModel.currentMediaSource(), value, false)
    }
}
