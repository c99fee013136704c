package app.renderer

import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.models.parcel.MediaSource
import com.ixsafen.blazesdk.players.models.enums.PlaybackState
import kotlinx.coroutines.CoroutineScope

/**
 * What plays a player's videos locally: its media3 [player] and the playable it loads; the rest of a
 * player ([renderer.PlayerHandle]) is the cast player's.
 */
interface MediaPlayer {
    val player: Player?

    fun scope(): CoroutineScope
    fun exoPlayer(): ExoPlayer
    fun setVolume(volume: Float)
    fun mute()
    fun unmute()
    fun pause()
    fun stop()

    /** Loads [playable] from [startPositionMs]; one already loaded stays. */
    fun loadPlayable(playable: MediaSource, startPositionMs: Long, force: Boolean)

    /** Stops and drops the loaded media; the player stays for the next load. */
    fun releaseMedia()
    fun release()
    fun clearSurface()
    fun detachView()

    /** Tells [action] every playback state of the player, whatever it plays. */
    fun addListener(action: (PlaybackState) -> Unit)
}
