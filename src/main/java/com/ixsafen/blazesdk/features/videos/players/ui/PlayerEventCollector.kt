package com.ixsafen.blazesdk.features.videos.players.ui

import app.player.seek.BackwardSeek
import app.player.seek.ForwardSeek
import app.player.seek.SeekDelta

/**
 * Handles a single [SeekDelta] event collected by [ViewModelFlowCollector].
 *
 * Does nothing while the view is unavailable; otherwise forwards the seek amount to the pager
 * adapter for the current page.
 */
class PlayerEventCollector(
    private val owner: VideoPlayerFragment
) : suspend (SeekDelta) -> Unit {

    override suspend operator fun invoke(event: SeekDelta) {
        // Returning early skips the adapter entirely while the fragment has no view.
        if (!owner.isViewAvailable()) return
        val playbackState = owner.playbackState
        // Both branches target the page shown when the event is handled; a null adapter makes them
        // no-ops.
        when (event) {
            is ForwardSeek ->
                owner.pagerAdapter?.showSeekForward(playbackState.viewPager.currentItem, event.accumulatedMs)

            is BackwardSeek ->
                owner.pagerAdapter?.showSeekBackward(playbackState.viewPager.currentItem, event.accumulatedMs)
        }
    }
}
