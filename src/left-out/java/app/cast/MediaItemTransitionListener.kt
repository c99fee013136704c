package app.cast

import app.models.parcel.MediaSource
import com.ixsafen.blazesdk.players.CastVideoPlayer
import com.ixsafen.blazesdk.players.models.enums.MediaItemTransitionReason
import j3.h0_2
import j3.w_2

class MediaItemTransitionListener(
    private val player: CastVideoPlayer,
    private val source: MediaSource,
    private val onChange: (MediaItemTransitionReason) -> Unit,
) : h0_2.d_2 {

    override fun onMediaItemTransition(mediaItem: w_2?, reason: Int) {
        if (player.currentPlayable?.id != source.id) {
            return
        }

        // Reason codes with no matching enum entry are ignored, and onChange is not called.
        val playableSet = MediaItemTransitionReason.entries
        val mediaItemTransitionReason = playableSet.find { it.value == reason }
        mediaItemTransitionReason?.let(onChange)
    }
}
