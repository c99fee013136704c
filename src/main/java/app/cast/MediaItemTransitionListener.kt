package app.cast

import app.models.parcel.MediaSource
import com.ixsafen.blazesdk.players.CastVideoPlayer
import com.ixsafen.blazesdk.players.models.enums.MediaItemTransitionReason
import androidx.media3.common.Player
import androidx.media3.common.MediaItem

internal class MediaItemTransitionListener(
    private val player: CastVideoPlayer,
    private val source: MediaSource,
    private val onChange: (MediaItemTransitionReason) -> Unit,
) : Player.Listener {

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        if (player.currentPlayable?.id != source.id) {
            return
        }

        // The raw reason is matched against each entry's value by a linear search. A reason with
        // no matching entry is dropped without calling onChange.
        val playableSet = MediaItemTransitionReason.entries
        val mediaItemTransitionReason = playableSet.find { it.value == reason }
        mediaItemTransitionReason?.let(onChange)
    }
}
