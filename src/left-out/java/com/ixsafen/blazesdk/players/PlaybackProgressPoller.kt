/*
 * Polls the player every 10 ms while the manager reports playing for stateCheck. Each poll reports
 * position and duration and, when a live-edge listener is set, the live-edge status.
 */
package com.ixsafen.blazesdk.players

import app.models.parcel.MediaSource
import com.ixsafen.blazesdk.features.shared.models.ui_shared.BlazeLiveStreamEdgeState
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay

internal class PlaybackProgressPoller(
    private val videoManager: BlazeVideoManager,
    private val stateCheck: MediaSource?,
    private val onProgress: (currentPosition: Long, duration: Long) -> Unit,
) {
    suspend fun poll() {
        while (true) {
            if (videoManager.isPlayingFor(stateCheck)) {
                // A negative duration is skipped, so onProgress never sees one.
                if (videoManager.player.duration >= 0) {
                    onProgress(videoManager.player.currentPosition, videoManager.player.duration)
                }
                videoManager.liveEdgeListener?.let { listener ->
                    if (videoManager.player.K0()) {
                        val lag = videoManager.player.T()
                        // A negative value from T reports nothing; 3000 reports AT_LIVE_EDGE, 7000
                        // reports BEHIND_LIVE.
                        if (lag >= 0) {
                            // A live offset of up to five seconds counts as being at the live edge.
                            val status =
                                if (lag <= 5000L) {
                                    BlazeLiveStreamEdgeState.AT_LIVE_EDGE
                                } else {
                                    BlazeLiveStreamEdgeState.BEHIND_LIVE
                                }
                            listener(status)
                        }
                    }
                }
            }
            // The loop has no exit, so it ends when cancellation surfaces at this delay.
            delay(10.milliseconds)
        }
    }
}
