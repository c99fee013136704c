/*
 * Declares the player that the React Native view drives: opening an entry, transport controls,
 * track and language selection, live and seeking switches, a sleep timer, and position state.
 * attach binds a PlayerView together with a CombinedEventListener, and detach takes the view back.
 * The nested listener adds app-level callbacks on top of media3's Player.Listener, so one object
 * receives both kinds.
 */
package com.calletro.quickbrickplayerplugin.api

import androidx.media3.common.Format
import androidx.media3.common.Player
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.session.MediaSession
import androidx.media3.ui.PlayerView
import com.calletro.plugin_manager.dependencyplugin.playerplugin.PlayerSenderPlugin
import tracks.TrackInfo

/**
 * The player that a player view shows and the player module drives: what it plays, where it is
 * (positions and durations in ms; for live content the distance from the live edge), its tracks
 * and its controls.
 */
interface IPlayer {
    /**
     * The app's own playback state, passed to CombinedEventListener.onPlayerStateChanged in place
     * of media3's integer state constants.
     */
    enum class PlayerState { IDLE, BUFFERING, READY, ENDED }

    /**
     * What a view hears from the player: media3's own events, plus progress, seeks, ads, the
     * player's state and its tracks as the app lists them.
     */
    interface CombinedEventListener : Player.Listener {
        /**
         * Parameters come in the same order as QuickBrickPlayer.onProgressChange takes them, so an
         * implementation can forward them unchanged.
         */
        fun onProgressUpdate(
            contentPosition: Long,
            bufferedDuration: Long,
            seekableDuration: Long,
            contentDuration: Long,
            currentWindowLive: Boolean,
        )

        /**
         * onSeekStarted, sendSeekProcessed and sendAdEvent have the same signatures as the
         * QuickBrickPlayer methods of the same names.
         */
        fun onSeekStarted(
            contentPosition: Long,
            seekTime: Long,
            contentDuration: Long,
            seekableDuration: Long,
            currentWindowLive: Boolean,
        )

        fun sendSeekProcessed(
            contentPosition: Long,
            contentDuration: Long,
            seekableDuration: Long,
            currentWindowLive: Boolean,
        )

        fun sendAdEvent(event: VideoPlayerEvent, adInfo: Map<String, Any?>, contentPosition: Long)

        /**
         * Takes a PlayerState, so it overloads rather than overrides media3's deprecated
         * onPlayerStateChanged(Boolean, Int); implementers can receive both.
         */
        fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: PlayerState)

        /**
         * Likewise overloads media3's onTracksChanged(Tracks), carrying the app's TrackInfo
         * instead.
         */
        fun onTracksChanged(tracksState: TrackInfo)
    }

    val mediaSession: MediaSession?
    val isSeeking: Boolean
    var entry: Map<String, Any?>?
    val adsUrl: String?
    val mediaSource: MediaSource?
    var seekStep: Long
    val senderPluginAdapter: PlayerSenderPlugin?
    val bufferedPosition: Long
    val contentDuration: Long
    val contentPosition: Long
    val contentSeekableDuration: Long
    val currentPosition: Long
    val duration: Long
    val playerImpl: Any?
    var playWhenReady: Boolean
    val seekableDuration: Long
    val tracksState: TrackInfo?
    val videoFormat: Format?
    val isCurrentWindowLive: Boolean

    fun setMuted(isMuted: Boolean)
    fun attach(view: PlayerView, listener: CombinedEventListener)
    fun detach(view: PlayerView)
    fun canPlayInBackground(): Boolean
    fun enableAutoAudioTrackSelection(isEnabled: Boolean)
    fun enableLiveCatchUp(liveCatchUpEnabled: Boolean)
    fun enableLiveSeeking(liveSeekEnabled: Boolean)
    fun enableNowPlaying(enable: Boolean)
    fun enableSubtitles(isEnabled: Boolean)
    fun ff(delta: Long)
    fun rw(delta: Long)
    fun isPlaying(): Boolean
    fun isPlayingAd(): Boolean
    fun open(entry: Map<String, Any?>)
    fun pause()
    fun play()
    fun release()
    fun seekTo(position: Long)
    fun selectAudioTrackById(value: String)
    fun selectTextTrackById(value: String?)
    fun selectVideoTrackById(value: String?)
    fun setAudioLanguage(language: String?)
    fun setAutoplay(value: Boolean)
    fun setMetadata(value: Map<String, Any>?)
    fun setTextLanguage(language: String?)
    fun setUserAgent(userAgent: String)
    fun setVideoRate(rate: Float)
    fun startSleepTimer(timestamp: Double)
    fun stop()
    fun cancelSleepTimer()
    fun getSleepTimerEnd(): Double
}
