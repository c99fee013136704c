/*
 * Wraps a MediaPlayer so that, while castConnected is true, playables are loaded onto a CastPlayer
 * whose media id carries the playable id; otherwise they are handed to the wrapped videoManager.
 * Calls not overridden here pass straight to videoManager, while transport calls and the six
 * listener kinds act on whatever player currently holds. Each set*Listener call removes the
 * previous listener of its kind before adding a new one bound to the playable, so these setters
 * keep at most one of each attached. currentPlayable is updated on every load and gates position
 * polling, which while casting also waits until the player's media id names the same playable.
 * release tears down the cast listeners and the CastPlayer before releasing videoManager.
 */
package com.ixsafen.blazesdk.players

import android.content.Context
import android.net.Uri
import androidx.media3.cast.CastPlayer
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.cast.CastSessionListener
import app.cast.FirstFrameListener
import app.cast.MediaItemTransitionListener
import app.cast.PlaybackCompletionListener
import app.cast.PlaybackStateListener
import app.cast.PlayerErrorListener
import app.cast.PlayerErrorReporter
import app.cast.PlayingChangedListener
import com.ixsafen.blazesdk.players.models.enums.MediaItemTransitionReason
import com.ixsafen.blazesdk.players.models.enums.PlaybackState as PlayerState
import androidx.media3.common.PlaybackException
import cast.DeviceState
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.models.parcel.MediaSource
import ratio.AspectRatioStrategy
import playable.ratio.PlayableRatioResolver
import app.renderer.MediaPlayer
import renderer.PlayerHandle

/**
 * A player that forwards to [videoManager] and, while a cast session is connected, loads the
 * playable on a [CastPlayer] instead, tagging the media item with its playable id.
 */
internal class CastVideoPlayer(val videoManager: MediaPlayer, context: Context) : MediaPlayer by videoManager,
    PlayerHandle {
    /**
     * Updated on every loadPlayable call, even when nothing is reloaded; startPositionPolling
     * reports only while its id equals the polled playable's id.
     */
    var currentPlayable: MediaSource? = null

    /**
     * Set true by startCastPlayback just before prepare and play.
     */
    var castLoaded = false
    var pendingAction: ((DeviceState, Long?) -> Unit)? = null

    var castSessionListener: CastSessionListener? = null
    /**
     * Holds the PlayerErrorReporter attached to castSession; startCastPlayback swaps it so only
     * one is attached, and release removes it.
     */
    var castStateListener: PlayerErrorReporter? = null

    var lastPosition = 0L
    /**
     * Read with .value by loadPlayable and startPositionPolling to choose the cast path.
     */
    val castConnected = MutableStateFlow(false)
    /**
     * Field names do not follow the listener types: stateListener holds the FirstFrameListener,
     * positionListener the PlayerErrorListener and errorListener the PlayingChangedListener, as
     * set by the matching set*Listener methods.
     */
    var playerItemListener: PlaybackStateListener? = null
    var mediaItemListener: MediaItemTransitionListener? = null
    var stateListener: FirstFrameListener? = null
    var positionListener: PlayerErrorListener? = null
    var errorListener: PlayingChangedListener? = null
    var playbackListener: PlaybackCompletionListener? = null

    var playableJob: Job? = null
    var mediaItemJob: Job? = null

    /**
     * Adds every non-null stored listener to the current player; with detachListeners, which takes
     * the player to remove from as an argument, the same listener objects can be moved from one
     * Player to another.
     */
    fun attachListeners() {
        playerItemListener?.let { player.addListener(it) }
        mediaItemListener?.let { player.addListener(it) }
        stateListener?.let { player.addListener(it) }
        positionListener?.let { player.addListener(it) }
        errorListener?.let { player.addListener(it) }
        playbackListener?.let { player.addListener(it) }
    }

    var castContext: CastContext? = null

    /**
     * Needs castContext, so release calls this before setting castContext to null.
     */
    fun removeSessionListener() {
        castSessionListener?.let { listener ->
            castContext?.sessionManager?.removeSessionManagerListener(
                listener,
                CastSession::class.java
            )
        }
    }

    /**
     * Holds the CastPlayer; null when init failed or after releaseCastSession, and then every ?.
     * call on it does nothing.
     */
    var castSession: CastPlayer? = null

    /**
     * Starts as the ExoPlayer of videoManager; all listener and transport calls in this class go
     * to whatever this holds when they run.
     */
    override var player: Player = videoManager.exoPlayer()

    init {
        // If obtaining the shared CastContext or building the CastPlayer throws, the error goes to
        // the global catcher and both cast fields end up null, so the player keeps working without
        // casting.
        try {
            val sharedCastContext = CastContext.getSharedInstance(context)
            castContext = sharedCastContext
            castSession = CastPlayer(sharedCastContext)
        } catch (e: Exception) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
            castContext = null
            releaseCastSession()
        }
    }

    override fun asPlayerHandle(): PlayerHandle = this

    override fun scope(): CoroutineScope = videoManager.scope()

    override fun setVolume(volume: Float) {
        videoManager.setVolume(volume)
    }

    override fun exoPlayer(): ExoPlayer = videoManager.exoPlayer()

    /**
     * Removes the playback-state listener and cancels playableJob; setPlaybackStateListener calls
     * this first.
     */
    override fun clearPendingLoad() {
        playerItemListener?.let { player.removeListener(it) }
        playerItemListener = null
        playableJob?.cancel()
        playableJob = null
    }

    override fun unmute() {
        try {
            player.volume = 1f
            videoManager.unmute()
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    override fun clearMediaItemListener() {
        mediaItemListener?.let { player.removeListener(it) }
        mediaItemListener = null
    }

    /**
     * Sets the volume on the current player, then also calls videoManager.mute; a throw from
     * either is reported and swallowed.
     */
    override fun mute() {
        try {
            player.volume = 0f
            videoManager.mute()
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    override fun stop() {
        videoManager.stop()
    }

    override fun isPlaying(): Boolean {
        // Any throw while reading the state is reported and treated as not playing.
        return try {
            player.isPlaying
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
            false
        }
    }

    override fun clearPlaybackListener() {
        playbackListener?.let { player.removeListener(it) }
        playbackListener = null
    }

    override fun clearPositionListener() {
        positionListener?.let { player.removeListener(it) }
        positionListener = null
    }

    override fun clearSurface() {
        videoManager.clearSurface()
    }

    override fun cancelMediaItemJob() {
        mediaItemJob?.cancel()
        mediaItemJob = null
    }

    override fun clearStateListener() {
        stateListener?.let { player.removeListener(it) }
        stateListener = null
    }

    override fun detachView() {
        videoManager.detachView()
    }

    override fun setPlaybackStateListener(playable: MediaSource, action: (PlayerState) -> Unit) {
        // Because clearPendingLoad also cancels playableJob, setting a new state listener cancels
        // any pending job too.
        clearPendingLoad()
        val stateListener = PlaybackStateListener(this, playable, action)
        playerItemListener = stateListener
        player.addListener(playerItemListener!!)
    }

    override fun pause() {
        try {
            player.pause()
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    override fun play() {
        try {
            player.play()
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    override fun startPositionPolling(
        playable: MediaSource,
        action: (currentPositionMs: Long, durationMs: Long) -> Unit,
    ) {
        // Cancels the previous polling loop so only one runs per player.
        mediaItemJob?.cancel()
        mediaItemJob = videoManager.scope().launch {
            // Runs until mediaItemJob is cancelled by cancelMediaItemJob or by the next call;
            // cancellation takes effect at the delay calls.
            while (true) {
                // A negative duration means the player does not yet know the length, so nothing is
                // reported; reports also stop once currentPlayable has moved to another id.
                if (player.duration >= 0L && currentPlayable?.id == playable.id) {
                    if (castConnected.value) {
                        // While casting, only report once the player holds the expected playable
                        val currentMediaItem = player.currentMediaItem
                        // The media id is parsed with Gson as MediaItemIdMetadata, the form
                        // startCastPlayback sets, so a cast item still showing the previous
                        // playable is skipped until the new one arrives.
                        val connectedToExpectedPlayable = currentMediaItem != null &&
                            Gson().fromJson(
                                currentMediaItem.mediaId,
                                BlazeVideoManager.MediaItemIdMetadata::class.java
                            ).playableId == playable.id
                        if (!connectedToExpectedPlayable) {
                            delay(10)
                            continue
                        }
                    }
                    action(player.currentPosition, player.duration)
                }
                // A 10 ms wait between checks gives up to about 100 callbacks per second.
                delay(10)
            }
        }
    }

    override fun setPlayingChangedListener(playable: MediaSource, action: (Boolean) -> Unit) {
        // clearSeekListener removes the previous PlayingChangedListener held in errorListener.
        clearSeekListener()
        val newErrorListener = PlayingChangedListener(this, playable, action)
        errorListener = newErrorListener
        player.addListener(errorListener!!)
    }

    override fun seekTo(positionMs: Long) {
        try {
            player.seekTo(positionMs)
        } catch (e: Throwable) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    override fun addListener(action: (PlayerState) -> Unit) {
        videoManager.addListener(action)
    }

    override fun seekForward(positionMs: Long) {
        // Clamps to the duration only when it is known: at 58000 ms with a step of 5000 and a
        // duration of 60000 the seek goes to 60000; with a negative duration it goes to 63000.
        seekTo(if (player.duration < 0L) player.currentPosition + positionMs else minOf(player.currentPosition + positionMs, player.duration))
    }

    override fun seekBackward(positionMs: Long) {
        // Never goes below zero: at 3000 ms with a step of 10000 the seek goes to 0.
        seekTo(maxOf(player.currentPosition - positionMs, 0L))
    }

    override fun setMediaItemTransitionListener(playable: MediaSource, action: (MediaItemTransitionReason) -> Unit) {
        clearMediaItemListener()
        val newMediaItemListener = MediaItemTransitionListener(this, playable, action)
        mediaItemListener = newMediaItemListener
        player.addListener(mediaItemListener!!)
    }

    override fun setPlaybackCompletionListener(playable: MediaSource, action: () -> Unit) {
        clearPlaybackListener()
        val newPlaybackListener = PlaybackCompletionListener(this, playable, action)
        playbackListener = newPlaybackListener
        player.addListener(playbackListener!!)
    }

    override fun setPlayerErrorListener(playable: MediaSource, action: (PlaybackException) -> Unit) {
        // clearPositionListener removes the previous PlayerErrorListener, which this class stores
        // in positionListener.
        clearPositionListener()
        val newPositionListener = PlayerErrorListener(this, playable, action)
        positionListener = newPositionListener
        player.addListener(positionListener!!)
    }

    override fun setFirstFrameListener(playable: MediaSource, action: () -> Unit) {
        // clearStateListener removes the previous FirstFrameListener stored in stateListener.
        clearStateListener()
        val newStateListener = FirstFrameListener(this, playable, action)
        stateListener = newStateListener
        player.addListener(stateListener!!)
    }

    override fun release() {
        // Order matters: the session listener is removed while castContext is still set, and the
        // cast error listener is removed before the CastPlayer is released.
        removeSessionListener()
        castSessionListener = null
        castStateListener?.let { listener -> castSession?.removeListener(listener) }
        castStateListener = null
        releaseCastSession()
        castContext = null
        videoManager.release()
    }
    /**
     * Calling it again does nothing, since castSession is then null.
     */
    fun releaseCastSession() {
        castSession?.release()
        castSession = null
    }

    fun detachListeners(player: Player) {
        playerItemListener?.let { player.removeListener(it) }
        mediaItemListener?.let { player.removeListener(it) }
        stateListener?.let { player.removeListener(it) }
        positionListener?.let { player.removeListener(it) }
        errorListener?.let { player.removeListener(it) }
        playbackListener?.let { player.removeListener(it) }
    }

    override fun clearSeekListener() {
        errorListener?.let { player.removeListener(it) }
        errorListener = null
    }

    fun startCastPlayback(playable: MediaSource, startPositionMs: Long) {
        val resolvedPlayable = PlayableRatioResolver(AspectRatioStrategy(2))
            .resolveAspectRatio(playable)
        // Only streamed sources (HLS, MP4, DASH) are cast; any other source, or a blank URL,
        // returns without touching the cast player.
        val streamed = (resolvedPlayable.source as? MediaSource.PlayableMedia.Streamed) ?: return
        val url = when (streamed) {
            is MediaSource.PlayableMedia.Streamed.Hls -> streamed.url
            is MediaSource.PlayableMedia.Streamed.Mp4 -> streamed.url
            is MediaSource.PlayableMedia.Streamed.Dash -> streamed.url
        }
        if (url.isBlank()) return
        val uri = Uri.parse(url)
        try {
            // Packs the playable id and URL into the media id, so startPositionPolling and
            // matchesCurrentItem can read them back from the player's current item.
            val mediaItemId = BlazeVideoManager.MediaItemIdMetadata(
                resolvedPlayable.id,
                url
            ).toMediaItemId
            val metadataBuilder = MediaMetadata.Builder()
            // Title, artist and artwork are set only when present and non-blank.
            resolvedPlayable.title?.takeIf { it.isNotBlank() }?.let { title ->
                metadataBuilder.setTitle(title)
            }
            resolvedPlayable.artist?.takeIf { it.isNotBlank() }?.let { artist ->
                metadataBuilder.setArtist(artist)
            }
            streamed.artworkUrl()?.takeIf { it.isNotBlank() }?.let { artworkUrl ->
                metadataBuilder.setArtworkUri(Uri.parse(artworkUrl))
            }
            val mimeType = when (streamed) {
                is MediaSource.PlayableMedia.Streamed.Hls -> "application/x-mpegURL"
                is MediaSource.PlayableMedia.Streamed.Mp4 -> "video/mp4"
                is MediaSource.PlayableMedia.Streamed.Dash -> "application/dash+xml"
            }
            val builtMediaItem = MediaItem.Builder()
                .setUri(uri)
                .setMediaId(mediaItemId)
                .setMediaMetadata(metadataBuilder.build())
                .setMimeType(mimeType)
                .build()
            // Drops the previous reporter before adding a new one, so repeated casts leave a
            // single PlayerErrorReporter on castSession.
            castStateListener?.let { listener -> castSession?.removeListener(listener) }
            val errorReporter = PlayerErrorReporter()
            castStateListener = errorReporter
            castSession?.addListener(errorReporter)
            // Playback starts at startPositionMs; the item is set before prepare and play so the
            // cast player has something to prepare.
            castSession?.setMediaItem(builtMediaItem, startPositionMs)
            castLoaded = true
            castSession?.prepare()
            castSession?.play()
        } catch (e: Exception) {
            BlazeSDK.globalThrowableCatcher.invoke(e, null)
        }
    }

    override fun matchesCurrentItem(playable: MediaSource): Boolean {
        // When no item is loaded, nothing matches.
        val currentMediaItem = player.currentMediaItem ?: return false
        val storedMetadata: BlazeVideoManager.MediaItemIdMetadata =
            Gson().fromJson(currentMediaItem.mediaId, BlazeVideoManager.MediaItemIdMetadata::class.java)
        // Both sides are compared as MediaItemIdMetadata, so a match needs the same playable id
        // and the same mediaItemId() of the streamed source; a non-streamed playable compares with
        // a null second field.
        val requestedMetadata = BlazeVideoManager.MediaItemIdMetadata(
            playable.id,
            (playable.source as? MediaSource.PlayableMedia.Streamed)?.mediaItemId()
        )
        return storedMetadata == requestedMetadata
    }

    override fun loadPlayable(
        playable: MediaSource,
        startPositionMs: Long,
        force: Boolean,
    ) {
        // While casting, force is ignored.
        if (castConnected.value) {
            val sameAsCurrent = currentPlayable?.id == playable.id
            val hasMediaItem = castSession?.currentMediaItem != null
            // When the same playable is already on the cast player, only currentPlayable is
            // refreshed and playback is not restarted.
            if (sameAsCurrent && hasMediaItem) {
                currentPlayable = playable
                return
            }
            currentPlayable = playable
            // Otherwise the cast player is loaded from startPositionMs.
            startCastPlayback(playable, startPositionMs)
            return
        }
        currentPlayable = playable
        // An item that already matches is not reloaded, unless force is true.
        if (!force && matchesCurrentItem(playable)) return
        videoManager.loadPlayable(playable, startPositionMs, force)
    }
}
