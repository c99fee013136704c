package com.ixsafen.blazesdk.features.videos.players.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.ixsafen.blazesdk.features.videos.players.viewmodels.VideoPlayerViewModel
import pager.VideoStateObserver

/**
 * Forwards the view model's player state flow to a [VideoStateObserver] while the host's
 * lifecycle is at least STARTED.
 */
internal class ViewModelFlowCollector2(private val host: VideoPlayerFragment) {
    /**
     * Collection pauses below STARTED and resumes on return; one VideoStateObserver receives every
     * state for the life of this call.
     */
    suspend operator fun invoke() {
        (host.viewModel as VideoPlayerViewModel)
            .playerStateFlow
            .flowWithLifecycle(host.lifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .collect(VideoStateObserver(host))
    }
}
