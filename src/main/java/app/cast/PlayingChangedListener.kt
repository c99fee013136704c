/*
 * Passes isPlaying changes to onChange, but only while source is still the player's current
 * playable.
 */
package app.cast

import app.models.parcel.MediaSource
import com.ixsafen.blazesdk.players.CastVideoPlayer
import androidx.media3.common.Player

internal class PlayingChangedListener(
    private val player: CastVideoPlayer,
    private val source: MediaSource,
    private val onChange: (Boolean) -> Unit,
) : Player.Listener {

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (player.currentPlayable?.id != source.id) {
            return
        }

        onChange(isPlaying)
    }
}
