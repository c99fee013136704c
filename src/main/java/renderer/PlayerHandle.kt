package renderer

import androidx.media3.common.PlaybackException
import app.models.parcel.MediaSource
import com.ixsafen.blazesdk.players.models.enums.MediaItemTransitionReason
import com.ixsafen.blazesdk.players.models.enums.PlaybackState

/**
 * A player as the renderer holds it, beyond its local [app.renderer.MediaPlayer]: playback, seeks,
 * and the listeners of the playable it plays (each set replaces the earlier one of its kind; a
 * listener tells only while its playable is the current one).
 */
interface PlayerHandle {
    fun asPlayerHandle(): PlayerHandle
    fun play()
    fun isPlaying(): Boolean
    fun seekTo(positionMs: Long)
    fun seekForward(positionMs: Long)
    fun seekBackward(positionMs: Long)
    fun matchesCurrentItem(playable: MediaSource): Boolean
    fun setPlaybackStateListener(playable: MediaSource, action: (PlaybackState) -> Unit)
    fun setPlayingChangedListener(playable: MediaSource, action: (Boolean) -> Unit)
    fun setMediaItemTransitionListener(playable: MediaSource, action: (MediaItemTransitionReason) -> Unit)
    fun setPlaybackCompletionListener(playable: MediaSource, action: () -> Unit)
    fun setPlayerErrorListener(playable: MediaSource, action: (PlaybackException) -> Unit)
    fun setFirstFrameListener(playable: MediaSource, action: () -> Unit)
    fun startPositionPolling(playable: MediaSource, action: (currentPositionMs: Long, durationMs: Long) -> Unit)
    fun clearPendingLoad()
    fun clearSeekListener()
    fun clearMediaItemListener()
    fun clearPlaybackListener()
    fun clearPositionListener()
    fun clearStateListener()
    fun cancelMediaItemJob()
}
