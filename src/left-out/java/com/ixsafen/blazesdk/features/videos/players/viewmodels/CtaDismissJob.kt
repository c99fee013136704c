package com.ixsafen.blazesdk.features.videos.players.viewmodels

import com.ixsafen.blazesdk.analytics.enums.EventActionName
import ctautils.hasText
import app.models.parcel.CueStyle.SessionVideoLoaded
import uistate.PlayerUiState
import videoanalytics.createVideosPlayerProps
import videoanalytics.postVideoEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

internal class CtaDismissJob(
    private val viewModel: VideoPlayerViewModel,
) {
    suspend fun run() {
        // Cancelling the job during this wait skips both the event and the state reset.
        delay(viewModel.ctaDelayMillis)
        // The source is read after the delay, so one that changed meanwhile decides.
        val hadCta = viewModel.currentMediaSource()?.let { src ->
            (src.cta?.takeIf { it.hasText() } != null)
        } ?: false

        if (hadCta) {
            (viewModel.currentMediaSource()?.cueStyle as? SessionVideoLoaded)?.let { videoData ->
                val props = viewModel.createVideosPlayerProps(videoData)
                postVideoEvent(viewModel, EventActionName.CTA_DISMISSED, props)
            }
        }

        // Runs whether or not an event was posted, setting both leading flags to false.
        viewModel.uiState.update {
            PlayerUiState(
                false,
                false,
                viewModel.canShowControls()
            )
        }
    }
}
