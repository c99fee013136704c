/*
 * After ctaDelayMillis, posts CTA_DISMISSED if the current source still has a non-blank CTA on
 * video content. It then hides the controls and keeps the enabled flag.
 */
package com.ixsafen.blazesdk.features.videos.players.viewmodels

import com.ixsafen.blazesdk.analytics.enums.EventActionName
import playables.PageContent.Video as SessionVideoLoaded
import playerstate.PlayerUiState
import app.player.seek.createVideosPlayerProps
import app.player.seek.postVideoEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

internal class CtaDismissJob(
    private val viewModel: VideoPlayerViewModel,
) {
    suspend fun run() {
        // The delay can be cancelled: when StateDispatchJob replaces controlsJob, this job stops
        // before any event or hide happens.
        delay(viewModel.ctaDelayMillis)
        // The check runs after the delay, so the event follows the source that is current when the
        // CTA is dismissed.
        val hadCta = viewModel.currentMediaSource()?.let { src ->
            (src.cta?.takeIf { it.text.isNotBlank() } != null)
        } ?: false

        if (hadCta) {
            (viewModel.currentMediaSource()?.content as? SessionVideoLoaded)?.let { videoData ->
                val props = viewModel.createVideosPlayerProps(videoData)
                viewModel.postVideoEvent(EventActionName.CTA_DISMISSED, props)
            }
        }

        viewModel.uiState.update {
            PlayerUiState(
                false,
                false,
                viewModel.uiState.value.controlsEnabled
            )
        }
    }
}
