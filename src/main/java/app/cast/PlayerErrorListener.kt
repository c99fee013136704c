/*
 * Passes playback errors to onError only while source is the player's current playable, so errors
 * from a replaced item are dropped.
 */
package app.cast

import androidx.media3.common.PlaybackException
import app.models.parcel.MediaSource
import com.ixsafen.blazesdk.players.CastVideoPlayer
import androidx.media3.common.Player

internal class PlayerErrorListener(
    private val player: CastVideoPlayer,
    private val source: MediaSource,
    private val onError: (PlaybackException) -> Unit,
) : Player.Listener {
    override fun onPlayerError(error: PlaybackException) {
        if (player.currentPlayable?.id != source.id) {
            return
        }

        onError(error)
    }
}
