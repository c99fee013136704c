package com.ixsafen.blazesdk.players

import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.models.parcel.MediaSource
import app.renderer.MediaPlayer
import com.google.gson.Gson
import com.ixsafen.blazesdk.players.models.enums.PlaybackState
import kotlinx.coroutines.CoroutineScope

/**
 * The local side of a player: its ExoPlayer [player] on [videoManagerScope]. It loads a playable's
 * stream tagged with [MediaItemIdMetadata]; [CastVideoPlayer] forwards to it while no cast session
 * plays, and does the rest itself.
 */
internal class BlazeVideoManager(
    override val player: ExoPlayer,
    private val videoManagerScope: CoroutineScope,
) : MediaPlayer {

    /** What a media item's id carries, as JSON: the playable's id and its stream's address. */
    data class MediaItemIdMetadata(val playableId: String, val url: String?) {
        val toMediaItemId: String get() = Gson().toJson(this)
    }

    private var currentPlayable: MediaSource? = null

    /** Whether [playable] is the one loaded last (the first commit's listeners of app.cast ask). */
    fun isActive(playable: MediaSource): Boolean = currentPlayable?.id == playable.id

    override fun scope(): CoroutineScope = videoManagerScope
    override fun exoPlayer(): ExoPlayer = player
    override fun setVolume(volume: Float) { player.volume = volume }
    override fun mute() = setVolume(0f)
    override fun unmute() = setVolume(1f)
    override fun pause() = player.pause()
    override fun stop() = player.stop()

    override fun loadPlayable(playable: MediaSource, startPositionMs: Long, force: Boolean) {
        currentPlayable = playable
        if (!force && matchesCurrentItem(playable)) return
        val url = (playable.source as? MediaSource.PlayableMedia.Streamed)?.url ?: return
        val mediaId = MediaItemIdMetadata(playable.id, url).toMediaItemId
        player.setMediaItem(MediaItem.Builder().setUri(Uri.parse(url)).setMediaId(mediaId).build(), startPositionMs)
        player.prepare()
    }

    private fun matchesCurrentItem(playable: MediaSource): Boolean {
        val mediaId = player.currentMediaItem?.mediaId ?: return false
        val loaded = runCatching { Gson().fromJson(mediaId, MediaItemIdMetadata::class.java) }.getOrNull()
        return loaded == MediaItemIdMetadata(playable.id, (playable.source as? MediaSource.PlayableMedia.Streamed)?.mediaItemId())
    }

    override fun releaseMedia() {
        player.stop()
        player.clearMediaItems()
    }

    override fun release() = player.release()

    override fun clearSurface() = player.clearVideoSurface()
    override fun detachView() = clearSurface()

    override fun addListener(action: (PlaybackState) -> Unit) = player.addListener(object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            PlaybackState.entries.find { it.value == playbackState }?.let(action)
        }
    })
}
