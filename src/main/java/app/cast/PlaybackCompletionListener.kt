/*
 * Calls onEnded when the current playable finishes, as seen by three signals: play-when-ready
 * dropping at the end of an item, the ended state, and an idle state that the Cast receiver marks
 * as finished. Nothing here stops more than one of these from firing for the same item.
 */
package app.cast

import androidx.media3.common.Player
import app.models.parcel.MediaSource
import com.ixsafen.blazesdk.players.CastVideoPlayer
import com.google.android.gms.cast.MediaStatus

internal class PlaybackCompletionListener(
    private val player: CastVideoPlayer,
    private val source: MediaSource,
    private val onEnded: () -> Unit,
) : Player.Listener {

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        if (player.currentPlayable?.id == source.id) {
            when (reason) {
                Player.PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM -> {
                    onEnded()
                }
            }
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (player.currentPlayable?.id == source.id) {
            when (playbackState) {
                Player.STATE_ENDED -> {
                    onEnded()
                }

                // Idle alone is not treated as completion. Without a cast context, session, media
                // client or status, the chain gives null, which never equals the finished reason,
                // so a local idle player is ignored.
                Player.STATE_IDLE -> {
                    // A cast receiver goes idle when the media has finished playing
                    val finished = player.castContext?.sessionManager
                        ?.currentCastSession?.remoteMediaClient?.mediaStatus?.idleReason ==
                            MediaStatus.IDLE_REASON_FINISHED

                    if (finished) {
                        onEnded()
                    }
                }
            }
        }
    }
}
