/*
 * Turns raw player states into PlaybackState values for the current playable only. Buffering goes
 * through a coroutine instead of straight to onState.
 */
package app.cast

import app.models.parcel.MediaSource
import com.ixsafen.blazesdk.players.CastVideoPlayer
import com.ixsafen.blazesdk.players.DelayedPlayAction
import com.ixsafen.blazesdk.players.models.enums.PlaybackState
import androidx.media3.common.Player
import kotlinx.coroutines.launch

internal class PlaybackStateListener(
    private val player: CastVideoPlayer,
    private val source: MediaSource,
    private val onState: (PlaybackState) -> Unit,
) : Player.Listener {

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (player.currentPlayable?.id != source.id) {
            return
        }

        val stateSet = PlaybackState.entries
        // State values with no matching entry are ignored and leave any pending job untouched.
        var state = stateSet.find { it.value == playbackState }

        state?.let {
            // playableJob lives on the shared player, so any recognized state, from any source's
            // listener, cancels the pending buffering job. At most one is pending at a time.
            player.playableJob?.cancel()
            player.playableJob = null
            // Buffering is reported from a job that the next state change cancels
            if (it == PlaybackState.STATE_BUFFERING) {
                val action = DelayedPlayAction(callback = onState, it)
                // The job runs in the video manager's scope and is kept so the next state change
                // can cancel it.
                player.playableJob = player.videoManager.scope().launch(block = action)
                return
            }
            onState(it)
        }
    }
}
