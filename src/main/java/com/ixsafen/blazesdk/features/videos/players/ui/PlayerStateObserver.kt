/*
 * Routes each playerStateFlow status to one collector; a newer status cancels any handling still
 * suspended.
 */
package com.ixsafen.blazesdk.features.videos.players.ui

import kotlinx.coroutines.flow.collectLatest

internal class PlayerStateObserver(private val host: VideoPlayerFragment) {

    suspend operator fun invoke() {
        host.viewModel.playerStateFlow.collectLatest(PlayerStateCollector(host)::invoke)
    }
}
