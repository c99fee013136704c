package com.ixsafen.blazesdk.features.videos.players.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.ixsafen.blazesdk.features.videos.players.viewmodels.VideoPlayerViewModel
import pager.VideoEventObserver

/**
 * Forwards the view model's player event flow to a [VideoEventObserver] while the host's
 * lifecycle is at least STARTED.
 */
internal class ViewModelStateCollector(private val host: VideoPlayerFragment) {
    /**
     * Collection pauses below STARTED and resumes on return; one VideoEventObserver receives every
     * event for the life of this call.
     */
    suspend operator fun invoke() {
        (host.viewModel as VideoPlayerViewModel)
            .playerEventFlow
            .flowWithLifecycle(host.lifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .collect(VideoEventObserver(host))
    }
}
