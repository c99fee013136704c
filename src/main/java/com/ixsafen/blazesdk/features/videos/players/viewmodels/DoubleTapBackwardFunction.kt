/*
 * Acts as a bound reference to VideoPlayerViewModel.onDoubleTapBackward and returns true when a
 * backward double-tap seek was carried out. For a long enough video it records the seek in
 * seekTracker and sends the Idle(false) action. It then emits BackwardSeek with the tracker's
 * backwardTotalMs, seeks back by backwardSeekMs and resumes playback if a player exists and is
 * paused.
 */
package com.ixsafen.blazesdk.features.videos.players.viewmodels

import com.ixsafen.blazesdk.analytics.enums.SeekDirection
import com.ixsafen.blazesdk.analytics.enums.SeekType
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl
import app.player.seek.BackwardSeek

class DoubleTapBackwardFunction(viewModel: VideoPlayerViewModel) :
    FunctionReferenceImpl(0, viewModel, VideoPlayerViewModel::class.java, "onDoubleTapBackward", "onDoubleTapBackward()Z", 0),
    Function0<Any?> {

    override fun invoke(): Any? {
        val receiver = this.receiver as VideoPlayerViewModel
        // Dividing by 1000.0 keeps the fraction: 19999 ms gives 19.999 and is refused, while 20000
        // ms gives 20.0 and is accepted.
        val durationSeconds = receiver.getVideoDurationMs() / 1000.0
        var result = false
        // Seeking is only offered for videos of at least 20 seconds
        if (durationSeconds >= 20.0) {
            // The position passed to recordSeek is read before seekBackward moves it.
            receiver.seekTracker.value.recordSeek(SeekType.DOUBLE_TAP, SeekDirection.BACKWARD, receiver.backwardSeekMs, receiver.getCurrentPositionMs())
            receiver.handlePlayerAction(VideoPlayerViewModel.PlayerAction.Idle(false))
            receiver.seekEvents.tryEmit(BackwardSeek(receiver.seekTracker.value.backwardTotalMs))
            receiver.seekBackward(receiver.backwardSeekMs)
            val player = receiver.player
            // result is true once the seek is issued, whether or not playback had to be restarted.
            result = true
            if (player != null && !player.isPlaying()) {
                receiver.setPlaying(true)
            }
        }
        return result
    }
}
