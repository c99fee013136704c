package com.ixsafen.blazesdk.features.videos.players.ui

import viewstate.ViewEvent

/**
 * Handles view events from the view model; only [ViewEvent.Refresh] triggers work, by
 * refreshing the host's players.
 */
internal class ViewEventCollector(private val host: VideoPlayerFragment) {
    suspend operator fun invoke(viewEvent: ViewEvent) {
        // None and Pending need no action; only Refresh reaches the players.
        when (viewEvent) {
            ViewEvent.None -> {}
            ViewEvent.Pending -> {}
            ViewEvent.Refresh ->
                VideoPlayerFragment.refreshPlayers(host)
        }
    }
}
