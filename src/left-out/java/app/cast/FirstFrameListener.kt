package app.cast

import app.models.parcel.MediaSource
import com.ixsafen.blazesdk.players.CastVideoPlayer
import j3.h0_2

class FirstFrameListener(
    private val player: CastVideoPlayer,
    private val source: MediaSource,
    private val onFirstFrame: () -> Unit,
) : h0_2.d_2 {
    override fun onRenderedFirstFrame() {
        // Frames rendered for a source that is no longer current are ignored.
        if (player.currentPlayable?.id != source.id) {
            return
        }

        onFirstFrame()
    }
}
