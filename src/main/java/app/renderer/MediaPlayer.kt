package app.renderer

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.models.parcel.MediaSource
import com.ixsafen.blazesdk.players.models.enums.MediaItemTransitionReason
import com.ixsafen.blazesdk.players.models.enums.PlaybackState
import kotlinx.coroutines.CoroutineScope
import renderer.PlayerHandle

/**
 * What plays a player's videos: its media3 [player], the playable it loads, and the listeners of
 * that playable (each set replaces the earlier one of its kind; a listener tells only while its
 * playable is the current one).
 */
interface MediaPlayer {
    val player: Player?

    fun asPlayerHandle(): PlayerHandle
    fun scope(): CoroutineScope
    fun exoPlayer(): ExoPlayer
    fun setVolume(volume: Float)
    fun mute()
    fun unmute()
    fun play()
    fun pause()
    fun stop()
    fun isPlaying(): Boolean
    fun seekTo(positionMs: Long)
    fun seekForward(positionMs: Long)
    fun seekBackward(positionMs: Long)

    /** Loads [playable] from [startPositionMs]; one already loaded stays. */
    fun loadPlayable(playable: MediaSource, startPositionMs: Long, force: Boolean)
    fun matchesCurrentItem(playable: MediaSource): Boolean

    /** Stops and drops the loaded media; the player stays for the next load. */
    fun releaseMedia()
    fun release()
    fun clearSurface()
    fun detachView()

    /** Tells [action] every playback state of the player, whatever it plays. */
    fun addListener(action: (PlaybackState) -> Unit)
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
