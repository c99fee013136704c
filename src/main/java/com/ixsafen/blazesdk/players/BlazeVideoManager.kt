package com.ixsafen.blazesdk.players

import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.cast.FirstFrameListener2
import app.cast.MediaItemTransitionListener2
import app.cast.PlayWhenReadyListener
import app.cast.PlayingChangeListener
import app.models.parcel.MediaSource
import app.renderer.MediaPlayer
import com.google.gson.Gson
import com.ixsafen.blazesdk.players.models.enums.MediaItemTransitionReason
import com.ixsafen.blazesdk.players.models.enums.PlaybackState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import renderer.PlayerHandle

/**
 * The local side of a player: its ExoPlayer [player] on [videoManagerScope]. It loads a playable's
 * stream tagged with [MediaItemIdMetadata] and tells the listeners of the playable that is current
 * ([isActive]); [CastVideoPlayer] forwards to it while no cast session plays.
 */
internal class BlazeVideoManager(
    override val player: ExoPlayer,
    private val videoManagerScope: CoroutineScope,
) : MediaPlayer, PlayerHandle {

    /** What a media item's id carries, as JSON: the playable's id and its stream's address. */
    data class MediaItemIdMetadata(val playableId: String, val url: String?) {
        val toMediaItemId: String get() = Gson().toJson(this)
    }

    private var currentPlayable: MediaSource? = null

    /** The listener of each kind, by kind. */
    private val listeners = mutableMapOf<String, Player.Listener>()

    private var pollingJob: Job? = null

    fun isActive(playable: MediaSource): Boolean = currentPlayable?.id == playable.id

    private fun setListener(kind: String, listener: Player.Listener?) {
        listeners.remove(kind)?.let(player::removeListener)
        listener?.let { listeners[kind] = it; player.addListener(it) }
    }

    override fun asPlayerHandle(): PlayerHandle = this
    override fun scope(): CoroutineScope = videoManagerScope
    override fun exoPlayer(): ExoPlayer = player
    override fun setVolume(volume: Float) { player.volume = volume }
    override fun mute() = setVolume(0f)
    override fun unmute() = setVolume(1f)
    override fun play() = player.play()
    override fun pause() = player.pause()
    override fun stop() = player.stop()
    override fun isPlaying(): Boolean = player.isPlaying
    override fun seekTo(positionMs: Long) = player.seekTo(positionMs)
    override fun seekForward(positionMs: Long) = seekTo(minOf(player.currentPosition + positionMs, player.duration))
    override fun seekBackward(positionMs: Long) = seekTo(maxOf(player.currentPosition - positionMs, 0L))

    override fun loadPlayable(playable: MediaSource, startPositionMs: Long, force: Boolean) {
        currentPlayable = playable
        if (!force && matchesCurrentItem(playable)) return
        val url = (playable.source as? MediaSource.PlayableMedia.Streamed)?.url ?: return
        val mediaId = MediaItemIdMetadata(playable.id, url).toMediaItemId
        player.setMediaItem(MediaItem.Builder().setUri(Uri.parse(url)).setMediaId(mediaId).build(), startPositionMs)
        player.prepare()
    }

    override fun matchesCurrentItem(playable: MediaSource): Boolean {
        val mediaId = player.currentMediaItem?.mediaId ?: return false
        val loaded = runCatching { Gson().fromJson(mediaId, MediaItemIdMetadata::class.java) }.getOrNull()
        return loaded == MediaItemIdMetadata(playable.id, (playable.source as? MediaSource.PlayableMedia.Streamed)?.mediaItemId())
    }

    override fun releaseMedia() {
        player.stop()
        player.clearMediaItems()
    }

    override fun release() {
        pollingJob?.cancel()
        listeners.keys.toList().forEach { setListener(it, null) }
        player.release()
    }

    override fun clearSurface() = player.clearVideoSurface()
    override fun detachView() = clearSurface()

    override fun addListener(action: (PlaybackState) -> Unit) = player.addListener(object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            PlaybackState.entries.find { it.value == playbackState }?.let(action)
        }
    })

    override fun setPlaybackStateListener(playable: MediaSource, action: (PlaybackState) -> Unit) =
        setListener("state", object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                if (isActive(playable)) PlaybackState.entries.find { it.value == playbackState }?.let(action)
            }
        })

    override fun setPlayerErrorListener(playable: MediaSource, action: (PlaybackException) -> Unit) =
        setListener("error", object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                if (isActive(playable)) action(error)
            }
        })

    override fun setPlayingChangedListener(playable: MediaSource, action: (Boolean) -> Unit) =
        setListener("playing", PlayingChangeListener(this, playable, action))

    override fun setMediaItemTransitionListener(playable: MediaSource, action: (MediaItemTransitionReason) -> Unit) =
        setListener("transition", MediaItemTransitionListener2(this, playable, action))

    override fun setPlaybackCompletionListener(playable: MediaSource, action: () -> Unit) =
        setListener("completion", PlayWhenReadyListener(this, playable, action))

    override fun setFirstFrameListener(playable: MediaSource, action: () -> Unit) =
        setListener("firstFrame", FirstFrameListener2(this, playable, action))

    override fun startPositionPolling(playable: MediaSource, action: (currentPositionMs: Long, durationMs: Long) -> Unit) {
        pollingJob?.cancel()
        pollingJob = videoManagerScope.launch {
            while (true) {
                if (isActive(playable) && player.duration >= 0L) action(player.currentPosition, player.duration)
                delay(10)
            }
        }
    }

    override fun clearPendingLoad() = setListener("state", null)
    override fun clearPositionListener() = setListener("error", null)
    override fun clearSeekListener() = setListener("playing", null)
    override fun clearMediaItemListener() = setListener("transition", null)
    override fun clearPlaybackListener() = setListener("completion", null)
    override fun clearStateListener() = setListener("firstFrame", null)

    override fun cancelMediaItemJob() {
        pollingJob?.cancel()
        pollingJob = null
    }
}
