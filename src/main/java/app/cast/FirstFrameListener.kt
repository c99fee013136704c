/*
 * Calls onFirstFrame when a frame is first rendered, but only while source is still the playable
 * the player is showing, so a listener left on an earlier item stays silent.
 */
package app.cast

import app.models.parcel.MediaSource
import com.ixsafen.blazesdk.players.CastVideoPlayer
import androidx.media3.common.Player

internal class FirstFrameListener(
    private val player: CastVideoPlayer,
    private val source: MediaSource,
    private val onFirstFrame: () -> Unit,
) : Player.Listener {
    override fun onRenderedFirstFrame() {
        if (player.currentPlayable?.id != source.id) {
            return
        }

        onFirstFrame()
    }
}
