/*
 * Forwards scrub gestures from a media3 TimeBar to the moments player view model. Starting a scrub
 * records the player's current position and then seeks, each move preloads at the dragged
 * position, and stopping resumes the countdown with scrubbing flagged. Each callback looks up the
 * view model again through the holder's fragment, and errors thrown inside the try blocks go to
 * the SDK's global catcher instead of reaching the TimeBar.
 */
package app.moments.ui

import androidx.media3.ui.TimeBar
import com.ixsafen.blazesdk.features.moments.players.ui.MomentsPlayerFragment
import com.ixsafen.blazesdk.shared.BlazeSDK
import analytics.MomentsPlayerViewModel

internal class MomentsTimeBarListener(
    private val playerHolder: MomentsPlayerViewHolder,
) : TimeBar.OnScrubListener {
    override fun onScrubStart(
        timeBar: TimeBar,
        position: Long,
    ) {
        val fragment = playerHolder.fragment as MomentsPlayerFragment
        try {
            val viewModel = fragment.viewModel as MomentsPlayerViewModel
            try {
                // Seeks as soon as scrubbing begins, after keeping where the player was for the
                // seek event. Nothing happens when no player is set.
                viewModel.scrubStartMs = viewModel.currentMediaPlayer?.currentPosition
                viewModel.currentMediaPlayer?.seekTo(position)
            } catch (e: Throwable) {
                BlazeSDK.globalThrowableCatcher(e, null)
            }
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    /**
     * Runs on every drag step, so preloading follows the thumb without seeking the player.
     */
    override fun onScrubMove(
        timeBar: TimeBar,
        position: Long,
    ) {
        val fragment = playerHolder.fragment as MomentsPlayerFragment
        try {
            (fragment.viewModel as MomentsPlayerViewModel).preloadPlayer(position = position)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }

    /**
     * The canceled flag is not read, so a canceled scrub resumes from its stop position just like
     * a completed one.
     */
    override fun onScrubStop(
        timeBar: TimeBar,
        position: Long,
        canceled: Boolean,
    ) {
        val fragment = playerHolder.fragment as MomentsPlayerFragment
        try {
            (fragment.viewModel as MomentsPlayerViewModel).resumeCountdown(
                position = position,
                isScrubbing = true,
            )
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }
}
