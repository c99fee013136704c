/*
 * Makes the controls visible, keeps the enabled flag, and posts a CTA_VISIBLE analytics event only
 * when showFlag is set and the controls change from hidden to visible. A CTA counts only if the
 * current media source has one with non-blank text and its content is a video. While the player is
 * playing, it hands an idle action back to the view model.
 */
package com.ixsafen.blazesdk.features.videos.players.viewmodels

import com.ixsafen.blazesdk.analytics.enums.EventActionName
import playables.PageContent.Video as SessionVideoLoaded
import playerstate.PlayerUiState
import app.player.seek.createVideosPlayerProps
import app.player.seek.postVideoEvent
import kotlinx.coroutines.flow.update

internal class ControlsShowJob(
    private val viewModel: VideoPlayerViewModel,
    private val showFlag: Boolean,
) {

    suspend fun run() {
        // Visibility is read before the update, because afterwards it is always true.
        val prev = viewModel.uiState.value
        val wasVisible = prev.controlsVisible
        viewModel.uiState.update {
            PlayerUiState(
                true,
                true,
                viewModel.uiState.value.controlsEnabled
            )
        }
        // Example: with showFlag true and the controls already visible, nothing is posted, so
        // repeated show commands report the CTA only once.
        if (showFlag && !wasVisible) {
            val hasCta =
                viewModel.currentMediaSource()?.let { src ->
                    (src.cta?.takeIf { it.text.isNotBlank() } != null)
                } ?: false
            if (hasCta) {
                (viewModel.currentMediaSource()?.content as? SessionVideoLoaded)?.let { videoData ->
                    val props = viewModel.createVideosPlayerProps(videoData)
                    viewModel.postVideoEvent(EventActionName.CTA_VISIBLE, props)
                }
            }
        }
        // While playing, schedule the controls to hide again.
        if (viewModel.player?.isPlaying() == true) {
            viewModel.handlePlayerAction(VideoPlayerViewModel.PlayerAction.Idle(false))
        }
    }
}
