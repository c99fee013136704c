package com.ixsafen.blazesdk.features.videos.players.ui

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.media3.exoplayer.SeekParameters
import com.ixsafen.blazesdk.features.videos.players.viewmodels.VideoPlayerViewModel
import kotlinx.coroutines.flow.collectLatest
import app.models.parcel.RatioMatcher
import app.renderer.impl.PlayerViewBinder
import app.auth.util.ActivityInfoUtils

/**
 * While the host is at least STARTED, hydrates the pages from each non-empty playlist and,
 * on the first one, shows the pager at the view model's current page.
 */
internal class LifecycleEventCollector(private val host: VideoPlayerFragment) {
    /**
     * collectLatest cancels handling of a playlist when a newer one arrives, so the steps below
     * may stop partway.
     */
    suspend operator fun invoke() =
        host.repeatOnLifecycle(Lifecycle.State.STARTED) {
            (host.viewModel as VideoPlayerViewModel).playlistFlow.collectLatest { playlist ->
                if (playlist.isEmpty()) return@collectLatest
                val mediaType = RatioMatcher.mediaTypeOf(playlist)
                val viewModel = host.viewModel as VideoPlayerViewModel
                val context = host.context
                // Rotation is reported available only when the fragment has a context and
                // checkPlayServices returns 0.
                viewModel.configurePlayer(
                    allowRotation = false,
                    rotationAvailable = context != null &&
                        ActivityInfoUtils.checkPlayServices(context) == 0,
                    mediaType = mediaType,
                    seekParameters = SeekParameters.EXACT,
                )
                // Bind the current player to the renderer, or detach when there is none.
                val mediaPlayer = (host.viewModel as VideoPlayerViewModel).mediaPlayer
                if (mediaPlayer != null) {
                    (host.playerRendererBridge as PlayerViewBinder).bindVideoManager(mediaPlayer)
                } else {
                    host.playerRendererBridge.detachPlayer()
                }
                host.pagerAdapter?.submitItems(playlist, null)
                // Refresh the current item when the list holds a changed copy with the same id.
                val videoViewModel = host.viewModel as VideoPlayerViewModel
                val current = videoViewModel.currentItem()
                if (current != null) {
                    // An index of -1 means the current item is no longer listed, so nothing is
                    // refreshed.
                    val index = videoViewModel.items.indexOfFirst { it.id == current.id }
                    if (index != -1) {
                        val item = videoViewModel.items[index]
                        if (current.id == item.id && current != item) {
                            videoViewModel.updateItem(index, true)
                        }
                    }
                }
                // pagerReady makes the positioning below run once, so later playlists do not reset
                // the shown page.
                if (host.pagerReady) return@collectLatest
                val binding = host.binding
                binding.blazeVideosViewPager.setCurrentItem(
                    (host.viewModel as VideoPlayerViewModel).currentPage,
                    false,
                )
                // Shown only after the jump to currentPage, so the pager first appears on that
                // page.
                binding.blazeVideosViewPager.visibility = View.VISIBLE
                host.pagerReady = true
            }
        }
}
