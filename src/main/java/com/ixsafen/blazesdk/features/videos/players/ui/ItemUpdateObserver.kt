/*
 * Forwards each uiState emission to one item handler, cancelling an unfinished bind when a newer
 * state arrives.
 */
package com.ixsafen.blazesdk.features.videos.players.ui

import kotlinx.coroutines.flow.collectLatest

internal class ItemUpdateObserver(private val host: VideoPlayerFragment) {

    suspend operator fun invoke() {
        host.viewModel.uiState.collectLatest(ItemUpdateHandler(host)::invoke)
    }
}
