package com.ixsafen.blazesdk.features.videos.players.viewmodels

import com.ixsafen.blazesdk.analytics.enums.EventActionName
import ctautils.hasText
import app.models.parcel.CueStyle.SessionVideoLoaded
import uistate.PlayerUiState
import videoanalytics.createVideosPlayerProps
import videoanalytics.postVideoEvent
import kotlinx.coroutines.flow.update

internal class ControlsShowJob(
    private val viewModel: VideoPlayerViewModel,
    private val showFlag: Boolean,
) {

    suspend fun run() {
        // Visibility is captured before the update, since the update sets it.
        val prev = viewModel.uiState.value
        val wasVisible = prev.controlsVisible
        viewModel.uiState.update {
            PlayerUiState(
                true,
                true,
                viewModel.canShowControls()
            )
        }
        // The event fires only on a hidden-to-shown change with showFlag set; a repeat Show posts
        // nothing.
        if (showFlag && !wasVisible) {
            val hasCta =
                viewModel.currentMediaSource()?.let { src ->
                    (src.cta?.takeIf { it.hasText() } != null)
                } ?: false
            // The event also needs a SessionVideoLoaded cue style; otherwise nothing is posted.
            if (hasCta) {
                (viewModel.currentMediaSource()?.cueStyle as? SessionVideoLoaded)?.let { videoData ->
                    val props = viewModel.createVideosPlayerProps(videoData)
                    postVideoEvent(viewModel, EventActionName.CTA_VISIBLE, props)
                }
            }
        }
        // While playing, schedule the controls to hide again.
        if (viewModel.player?.isPlaying() == true) {
            viewModel.handleControlsCommand(IdleState)
        }
    }
}
