/*
 * Simulates playback progress by adding 10 to a shared elapsed counter after each 10 ms delay and
 * publishing elapsed-and-duration pairs to the view model's progress flow until the counter passes
 * the media duration. It then publishes the player's real position and, when no application exists
 * or the app is in the background, asks for the next item.
 */
package com.ixsafen.blazesdk.players.viewmodels

import appstate.isAppInForeground
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import app.models.parcel.MediaSource
import player.PlayerViewModel
import timing.currentTimeOf

suspend fun PlaybackProgressTicker(
    sourceState: MediaSource.State.PlayableMedia,
    elapsed: Ref.LongRef,
    viewModel: PlayerViewModel,
) {
    val durationMs = currentTimeOf(sourceState.duration)
    // With a duration of 25 and elapsed at 0, the loop emits 10, 20 and 30, then stops.
    while (elapsed.element <= sourceState.duration) {
        delay(10)
        elapsed.element += 10
        val progressUpdate = elapsed.element to durationMs
        // lastValue only records pairs that the flow accepted, so a dropped emission keeps the
        // previous value.
        if (viewModel.progress.flow.tryEmit(progressUpdate)) {
            viewModel.progress.lastValue = progressUpdate
        }
    }
    val finalProgress = viewModel.currentPosition() to durationMs
    if (viewModel.progress.flow.tryEmit(finalProgress)) {
        viewModel.progress.lastValue = finalProgress
    }
    val application = BlazeSDK.application
    if (application == null || !application.isAppInForeground()) {
        viewModel.playbackEvents.set(PlaybackAction.NEXT)
    }
}
