package com.ixsafen.blazesdk.features.videos.players.ui

import androidx.lifecycle.Lifecycle
import com.ixsafen.blazesdk.features.videos.players.viewmodels.VideoPlayerViewModel
import kotlinx.coroutines.flow.collectLatest

/**
 * While the host is at least STARTED, hands each device state emitted by the view model
 * to the pager adapter for the page currently shown.
 */
internal class LifecycleStartedCollector(private val host: VideoPlayerFragment) {
    /**
     * repeatOnLifecycle cancels this block below STARTED and restarts it on return. collectLatest
     * drops work for a superseded state, so only the newest reaches the adapter.
     */
    suspend operator fun invoke() =
        host.repeatOnLifecycle(Lifecycle.State.STARTED) {
            (host.viewModel as VideoPlayerViewModel).deviceStateFlow.collectLatest { deviceState ->
                if (!host.canSyncPages()) return@collectLatest
                val binding = host.binding
                // With no adapter yet, the state is dropped rather than queued.
                host.pagerAdapter?.setPlayerConfig(
                    binding.blazeVideosViewPager.currentItem,
                    deviceState,
                )
            }
        }
}
