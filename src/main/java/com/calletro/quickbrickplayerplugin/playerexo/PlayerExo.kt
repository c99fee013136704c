/*
 * Wraps a media3 ExoPlayer behind the IPlayer interface and drives it from an entry map. open()
 * validates the entry and builds a per-call HTTP data source factory. It then picks an offline
 * source or an HLS, DASH, progressive or auto-detected source, with optional Widevine or PlayReady
 * DRM, merges side-loaded subtitle sources, lets AdsInjector wrap the result, and prepares the
 * player. The class is also its own Player.Listener: its callbacks keep the seek and playback
 * state and forward events to the CombinedEventListener supplied by attach(). attach() also starts
 * a periodic progress report, which detach() and release() stop. For live content every reported
 * position is a distance back from the live edge rather than a position from the window start.
 */
package com.calletro.quickbrickplayerplugin.playerexo

import android.app.Notification
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View

import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.VideoSize
import androidx.media3.common.util.Util
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.text.TextOutput
import androidx.media3.exoplayer.text.TextRenderer
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.drm.ExoMediaDrm
import androidx.media3.exoplayer.drm.FrameworkMediaDrm
import androidx.media3.exoplayer.drm.HttpMediaDrmCallback
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MergingMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import androidx.media3.session.MediaSession
import androidx.media3.ui.PlayerNotificationManager
import androidx.media3.ui.PlayerView

import io.reactivex.Observable

import com.calletro.debugging.ConsoleCommands
import com.calletro.player_protocol.api.PlayerEventCompletionListener
import com.calletro.plugin_manager.dependencyplugin.playerplugin.PlayerDependencyPluginManager
import com.calletro.plugin_manager.dependencyplugin.playerplugin.PlayerSenderPlugin
import com.calletro.quickbrickplayerplugin.QuickBrickPlayerPlugin
import com.calletro.quickbrickplayerplugin.api.IPlayer
import com.calletro.quickbrickplayerplugin.api.VideoPlayerEvent
import com.calletro.quickbrickplayerplugin.playerexo.utility.NotificationMediaControlsHelper
import com.calletro.util.APLogger
import com.calletro.util.OSUtil
import com.calletro.util.StringUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import ads.AdsEventListener
import ads.AdsInjector
import app.media.MediaEntryMapper
import offline.OfflineMediaSourceProvider
import player.exo.ConsoleCommandHandler
import player.exo.DashRoleSchemeParser
import player.exo.MediaSourceDetector
import player.exo.TvPlaybackController
import app.player.tracks.TrackPreferences
import app.player.tracks.TrackSelector
import tracks.TrackInfo

import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Player-facing calls are pushed onto the main thread through runOnMainThread; the listener
 * callbacks below arrive from ExoPlayer itself, and the track controller reports track changes
 * through onTracksChanged.
 */
class PlayerExo(private val context: Context) : IPlayer, Player.Listener {
    companion object {
        const val TAG = "PlayerExo"

        /**
         * Only logs a warning with the caller's stack trace; it never throws, so an off-thread
         * call still goes on.
         */
        private fun assertMainThread() {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                APLogger.warn(
                    TAG,
                    "Player api executed not from the Main thread ${Throwable().stackTraceToString()}"
                )
            }
        }

        /**
         * On the main looper the block runs inline and in order with the caller; from any other
         * thread it is posted to Dispatchers.Main, so the call returns before the block has run.
         */
        private fun runOnMainThread(block: () -> Unit) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                block()
            } else {
                assertMainThread()
                GlobalScope.launch(Dispatchers.Main) {
                    block()
                }
            }
        }

        /**
         * Maps the C.TIME_UNSET sentinel to 0 so getters never expose it; for example, duration
         * read before a source is prepared reports 0 instead of TIME_UNSET.
         */
        private fun Long.timeOrZero() = if (C.TIME_UNSET == this) 0L else this
    }

    /**
     * No-op completion callback used when playerDidFinishPlayItem is sent from
     * onPlaybackStateChanged, where nobody waits on the result.
     */
    private class EmptyFinishListener : PlayerEventCompletionListener {
        override fun onFinish(completed: Boolean) {
        }
    }

    /**
     * Forwards every ad event to the attached combined listener, adding the current content
     * position; when no listener is attached the event is dropped.
     */
    private class PlayerAdEventForwarder(val exo: PlayerExo, adapter: PlayerSenderPlugin?) :
        AdsEventListener(adapter) {
        override fun sendEvent(adEvent: VideoPlayerEvent, adInfo: Map<String, Any?>) {
            exo.combinedListener?.sendAdEvent(adEvent, adInfo, exo.contentPosition)
        }
    }

    /**
     * Read-mostly view of this player for sender plugins: every setter except entry throws
     * UnsupportedOperationException.
     */
    private inner class SenderPluginAdapter : PlayerSenderPlugin {
        /**
         * Assigning an entry through the adapter calls open(), so it reloads playback with the new
         * entry.
         */
        override var entry: Map<String, Any?>
            get() = this@PlayerExo.entry ?: emptyMap()
            set(value) = this@PlayerExo.open(value)

        override var playerObject: Any
            get() = player
            set(value) = throw UnsupportedOperationException()
        override var pluginPlayerContainer: Any?
            get() = playerView
            set(value) = throw UnsupportedOperationException()
        override var senderAdsUrl: String
            get() = adsUrl ?: ""
            set(value) = throw UnsupportedOperationException()
        /**
         * Throws until prepareMediaSource has stored a source, that is, before the first
         * successful open().
         */
        override var senderMediaSource: Any
            get() = mediaSource ?: throw IllegalStateException("No media source")
            set(value) = throw UnsupportedOperationException()
        /**
         * Throws whenever no PlayerView is attached, such as before attach() or after detach().
         */
        override var senderView: View
            get() = playerView ?: throw IllegalStateException("No view currently attached")
            set(value) = throw UnsupportedOperationException()

        override fun playbackDuration(): Long {
            return this@PlayerExo.duration
        }

        override fun playbackPosition(): Long {
            return this@PlayerExo.currentPosition
        }

        override fun pluggablePlayerPause() {
            this@PlayerExo.pause()
        }

        override fun pluggablePlayerResume() {
            this@PlayerExo.play()
        }

        /**
         * Set on the first attach so PlayerDependencyPluginManager.playerDidCreate is sent once
         * per instance, however many times views are swapped.
         */
        var ready = false
    }

    /**
     * Shared by the ExoPlayer and, as transfer listener, by each HTTP data source factory, so its
     * estimate comes from the bytes the sources actually download.
     */
    private val bandwidthMeter = DefaultBandwidthMeter.Builder(context).build()
    /**
     * Read only when buildHttpDataSourceFactory runs inside open(), so a value set through
     * setUserAgent applies from the next open().
     */
    private var userAgent = Util.getUserAgent(context, OSUtil.getApplicationName())
    private val trackController = TrackSelector(this, context)
    private val adsHelper = TvPlaybackController()

    /**
     * Must be declared above player: property initializers run top to bottom, and createPlayer()
     * assigns this field, so an initializer placed below would reset it to null.
     */
    override var mediaSession: MediaSession? = null
        private set
    /**
     * Built during construction, so every field createPlayer reads (context, trackController,
     * adsHelper, bandwidthMeter) has to be initialised above this line.
     */
    private var player = createPlayer()
    /**
     * True from a seek discontinuity that lands in buffering until reportSeekProcessed clears it;
     * open() and stopPlayback() also reset it.
     */
    override var isSeeking = false
        private set
    private var timerHandler: Handler? = null
    /**
     * Wall-clock end time in milliseconds since the epoch; 0 means no timer is set.
     */
    private var sleepTimerEnd: Long = 0
    private var progressDisposable: Disposable? = null
    /**
     * Set when transient audio focus loss suppresses playback while playWhenReady is true; when
     * suppression ends it makes onPlaybackSuppressionReasonChanged call play().
     */
    private var resumeAfterSuppression = false
    override var entry: Map<String, Any?>? = null
    private var metadata: Map<String, Any>? = null

    private var sourceUrl: String? = null
    override var adsUrl: String? = null
        private set
    override var mediaSource: MediaSource? = null
        private set
    private var headers: Map<String, String>? = null

    private var nowPlayingEnabled = false
    private var nowPlayingSession: PlayerNotificationManager? = null
    private var notificationListener: PlayerNotificationManager.NotificationListener? = null

    private var combinedListener: IPlayer.CombinedEventListener? = null

    private var playerView: PlayerView? = null

    /**
     * Cleared for each prepared source so onIsLoadingChanged jumps to the live edge once per
     * source.
     */
    private var liveResetDone = false
    private var liveSeekEnabled = false
    /**
     * While true, validateEntry throws IllegalArgumentException on a bad entry instead of only
     * logging.
     */
    private var throwOnInvalidEntry: Boolean = true
    private var liveCatchUpEnabled = true
    private var autoplay = true
    /**
     * Mirrors the last state seen in onPlaybackStateChanged; onPositionDiscontinuity uses it to
     * tell whether a seek is still buffering.
     */
    private var playbackState = Player.STATE_IDLE
    override var seekStep: Long = 10000L
    /**
     * Created on first use; the adapter getter below is typed nullable, but the lazy value it
     * returns is never null.
     */
    private val senderPluginAdapterLazy = lazy { SenderPluginAdapter() }
    private val senderAdapter: SenderPluginAdapter?
        get() = senderPluginAdapterLazy.value
    /**
     * Lazy because the forwarder needs senderAdapter and is first needed when prepareMediaSource
     * injects ads.
     */
    private val adsListenerLazy = lazy { PlayerAdEventForwarder(this, senderAdapter) }
    private val adsListener: AdsEventListener
        get() = adsListenerLazy.value
    override val senderPluginAdapter: PlayerSenderPlugin?
        get() = senderAdapter

    private val consoleListener = ConsoleCommandHandler(this)

    init {
        // Registered for the lifetime of the instance; release() unregisters it.
        ConsoleCommands.registry.register(consoleListener)
    }

    private fun createPlayer(): ExoPlayer {
        assertMainThread()
        // Side-loaded subtitles come as text samples, which media3 1.10 decodes only when asked to
        val renderersFactory = object : DefaultRenderersFactory(context) {
            // Adds a single TextRenderer whatever the extension renderer mode, replacing the
            // default text renderers.
            override fun buildTextRenderers(
                context: Context, output: TextOutput, outputLooper: Looper,
                extensionRendererMode: Int, out: ArrayList<Renderer>,
            ) {
                out.add(TextRenderer(output, outputLooper).apply { experimentalSetLegacyDecodingEnabled(true) })
            }
        }
        // The 10 second seek increments match the default seekStep.
        val player = ExoPlayer.Builder(context, renderersFactory)
            .setTrackSelector(trackController.getTrackSelector())
            .setBandwidthMeter(bandwidthMeter)
            .setSeekBackIncrementMs(10000L)
            .setSeekForwardIncrementMs(10000L)
            .build()
        // The MediaSession is built on the wrapper returned by adsHelper, while this class keeps
        // and drives the unwrapped player.
        val playerImpl = adsHelper.wrapPlayer(player)
        mediaSession = MediaSession.Builder(context, playerImpl).build()
        // Passing false means the player does not take audio focus at creation; setMuted toggles
        // this.
        player.setAudioAttributes(
            AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                .build(), false
        )
        player.addListener(this)
        // prepareMediaSource overwrites this with autoplay for each opened source.
        player.playWhenReady = true
        trackController.addListener(player)
        return player
    }

    /**
     * Muting also drops audio focus handling, so a muted player does not take focus from other
     * apps; unmuting restores volume 1 and hands focus handling back to the player.
     */
    override fun setMuted(isMuted: Boolean) {
        val volume = if (isMuted) {
            0f
        } else {
            1f
        }
        player.volume = volume
        player.setAudioAttributes(
            AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                .build(), !isMuted
        )
    }

    /**
     * This check runs before the main-thread hop, so attaching the same view and listener again
     * does nothing at all.
     */
    override fun attach(view: PlayerView, listener: IPlayer.CombinedEventListener) {
        if (playerView == view && combinedListener == listener) return
        APLogger.debug(TAG, "Attaching player to view")
        runOnMainThread {
            // detach runs inline here because this block is already on the main thread, so the
            // previous listener and timer are removed before the new ones are added and no
            // listener is registered twice.
            playerView?.let(::detach)
            playerView = view
            combinedListener = listener
            attachToView()
            senderAdapter?.apply {
                if (!ready) {
                    ready = true
                    PlayerDependencyPluginManager.playerDidCreate(this)
                }
            }
        }
    }

    private fun attachToView() {
        // The listener is registered before the view gets the player, so it sees the events the
        // view triggers.
        combinedListener?.let { player.addListener(it) }
        playerView?.setPlayer(player)
        playerView?.let(adsHelper::attachLifecycle)
        // Resets the time that selectTextTrackById checks through isWithinSwitchWindow before
        // honouring a subtitles-off request.
        trackController.markSwitchTime()
        scheduleProgressUpdates()
    }

    override fun detach(view: PlayerView) {
        runOnMainThread {
            // A detach for any view other than the current one is ignored, so a stale view cannot
            // unhook a newer attachment.
            if (view == playerView) {
                APLogger.debug(TAG, "Detaching player from view")
                detachView()
                playerView = null
                combinedListener = null
            }
        }
    }

    private fun detachView() {
        // The timer is disposed first so no progress tick runs against a listener that is being
        // removed.
        disposeProgressTimer()
        combinedListener?.let { player.removeListener(it) }
        playerView?.let(adsHelper::detachLifecycle)
        playerView?.setPlayer(null)
    }

    private fun scheduleProgressUpdates() {
        // The check is true when there is no timer or it has been disposed, so at most one timer
        // runs and attaching again keeps the running one.
        if (progressDisposable?.isDisposed != false) {
            // Ticks every 1000 ms on TV and every 250 ms elsewhere, on the main thread.
            progressDisposable = Observable
                .interval(
                    when (OSUtil.isTv()) {
                        true -> 1000L
                        else -> 250L
                    }, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()
                )
                .filter { isPlayingNormally(it) }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::reportProgress)
        }
    }

    /**
     * Skips ticks while paused, during ads and while a seek is buffering, so no position is
     * reported in those states.
     */
    private fun isPlayingNormally(it: Long) = player.isPlaying &&
            !player.isPlayingAd &&
            !isSeeking

    private fun reportProgress(it: Long?) {
        // For live content both position and duration come from the live-offset logic, so the
        // listener receives the distance from the edge.
        val currentPosition = contentPosition
        val duration = contentDuration
        combinedListener?.onProgressUpdate(
            currentPosition, bufferedPosition, contentSeekableDuration, duration,
            isCurrentWindowLive
        )
        senderAdapter?.also { PlayerDependencyPluginManager.playerProgressUpdate(it, currentPosition, duration) }
    }

    /**
     * Read through player.contentPosition, so it ignores ad positions.
     */
    private val liveOffset: Long
        get() = estimateLiveOffset(player.contentPosition)

    private var lastUpdateTime = -1L

    // Distance from the live edge, corrected by the time passed since the last timeline update
    private fun estimateLiveOffset(currentPosition: Long, shouldLog: Boolean = false): Long {
        // Only window 0 of the current timeline is read.
        val currentWindow = Timeline.Window()
        player.currentTimeline.getWindow(0, currentWindow)
        // Example: default position 60000 ms, content position 50000 ms, timeline updated 2000 ms
        // ago gives 60000 - 50000 + 2000 = 12000 ms behind the edge; a negative result is clamped
        // to 0.
        val correction = SystemClock.elapsedRealtime() - lastUpdateTime
        return (currentWindow.defaultPositionMs - currentPosition + correction)
            .coerceAtLeast(0L)
            .also {
                if (shouldLog) {
                    APLogger.verbose(
                        TAG, "Estimated live offset: $it for content position $currentPosition, " +
                                "window default position: ${currentWindow.defaultPositionMs}, " +
                                "correction: $correction, " +
                                "duration: ${player.duration}, " +
                                "currentWindowTime: $lastUpdateTime"
                    )
                }
            }
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        super.onTimelineChanged(timeline, reason)
        // Stamps the timeline time that estimateLiveOffset adds as its correction.
        lastUpdateTime = SystemClock.elapsedRealtime()
    }

    /**
     * Background playback is allowed only off TV, only with no video format (audio-only content),
     * and only while the now-playing notification exists.
     */
    override fun canPlayInBackground(): Boolean {
        return !OSUtil.isTv() && player.videoFormat == null && nowPlayingSession != null
    }

    override fun enableAutoAudioTrackSelection(isEnabled: Boolean) {
        trackController.setAdaptiveAudioEnabled(isEnabled)
    }

    override fun enableLiveCatchUp(liveCatchUpEnabled: Boolean) {
        this.liveCatchUpEnabled = liveCatchUpEnabled
        // seekToLiveEdge acts only when live seeking is disabled and the item is live, so turning
        // catch-up on while seeking is enabled does not move playback.
        if (liveCatchUpEnabled) seekToLiveEdge()
    }

    override fun enableLiveSeeking(liveSeekEnabled: Boolean) {
        this.liveSeekEnabled = liveSeekEnabled
        // Disabling live seeking snaps live playback back to the edge, since the user can no
        // longer stay behind it.
        if (!liveSeekEnabled) seekToLiveEdge()
    }

    override fun enableNowPlaying(enable: Boolean) {
        nowPlayingEnabled = enable
        when {
            // Enabling starts the notification service only if none exists; disabling tears down
            // an existing notification and detaches it from the player.
            enable -> when {
                nowPlayingSession == null -> startNowPlayingService()
            }
            nowPlayingSession != null -> {
                NotificationMediaControlsHelper.dismissNotification()
                nowPlayingSession?.setPlayer(null)
                nowPlayingSession = null
            }
        }
    }

    override fun enableSubtitles(isEnabled: Boolean) {
        trackController.setTextEnabled(isEnabled)
        // INVISIBLE hides the subtitles but keeps the view's layout space.
        playerView?.subtitleView?.visibility = if (isEnabled) View.VISIBLE else View.INVISIBLE
    }

    override fun ff(delta: Long) {
        when {
            player.isPlayingAd -> APLogger.debug(TAG, "Seeking during ad, ignored")
            else -> when {
                // For on-demand content the target is clamped to seekableDuration; for example,
                // position 95000 ms plus 10000 ms with a 100000 ms duration seeks to 100000 ms.
                !player.isCurrentMediaItemLive -> player.let { player ->
                    seekTo(
                        (player.currentPosition + delta).coerceAtMost(seekableDuration)
                    )
                }
                // Moving forward on live means a smaller offset from the edge: offset 30000 ms
                // with delta 10000 ms calls seekLive(20000), and a delta of 40000 ms clamps to 0,
                // the edge itself.
                liveSeekEnabled -> seekLive((liveOffset - delta).coerceAtLeast(0L))
                else -> APLogger.warn(
                    TAG,
                    "Seeking on live content with liveSeekEnabled: false, ignoring"
                )
            }
        }
    }

    /**
     * The position is an offset back from the live edge; 0 goes straight to the default position,
     * and in that case no seek-started event is sent.
     */
    private fun seekLive(position: Long) {
        when (position) {
            0L -> player.seekToDefaultPosition()
            else -> {
                val currentWindow = Timeline.Window()
                player.currentTimeline.getWindow(0, currentWindow)
                notifySeekStarted(position)
                // Example: window default position 120000 ms and offset 20000 ms seeks to 100000
                // ms within the window.
                player.seekTo(currentWindow.defaultPositionMs - position)
            }
        }
        // Restarts the correction clock so estimateLiveOffset does not add time that passed before
        // this seek.
        lastUpdateTime = SystemClock.elapsedRealtime()
    }

    override val bufferedPosition: Long
        get() = player.bufferedPosition.timeOrZero()

    override val contentDuration: Long
        get() = player.contentDuration.timeOrZero()

    /**
     * Excludes ad time, unlike currentPosition, which during an ad reports the ad position; on
     * live both report the offset from the edge.
     */
    override val contentPosition: Long
        get() = when {
            !player.isCurrentMediaItemLive -> player.contentPosition.timeOrZero()
            else -> liveOffset
        }

    /**
     * Same value as contentDuration; seekableDuration below is the one that drops to 0 during ads
     * or on unseekable items.
     */
    override val contentSeekableDuration: Long
        get() = player.contentDuration.timeOrZero()

    override val currentPosition: Long
        get() = when {
            !player.isCurrentMediaItemLive -> player.currentPosition.timeOrZero()
            else -> liveOffset
        }

    override val duration: Long
        get() = player.duration.timeOrZero()

    override val playerImpl: Any?
        get() = player
    override var playWhenReady: Boolean
        get() = player.playWhenReady
        set(value) {
            when {
                value -> play()
                else -> pause()
            }
        }
    override val seekableDuration: Long
        get() = when {
            player.isPlayingAd || !player.isCurrentMediaItemSeekable -> 0L
            else -> player.contentDuration.timeOrZero()
        }
    override val tracksState: TrackInfo
        get() = trackController.getTracksInfo()
    override val videoFormat: Format?
        get() = player.videoFormat

    override val isCurrentWindowLive: Boolean
        get() = player.isCurrentMediaItemLive

    override fun isPlaying(): Boolean {
        return player.isPlaying
    }

    override fun isPlayingAd(): Boolean {
        return player.isPlayingAd
    }

    /**
     * The entry is stored before validation because validateEntry reads it from the field rather
     * than from the parameter.
     */
    override fun open(entry: Map<String, Any?>) {
        this.entry = entry
        // -1 marks that no timeline update has been seen yet for this entry.
        lastUpdateTime = -1L

        resumeAfterSuppression = false
        isSeeking = false

        // Fills sourceUrl, adsUrl and headers, so it must run before the URI is parsed and before
        // the HTTP factory is built.
        validateEntry()

        val uri = Uri.parse(sourceUrl)

        // An offline copy stored under the entry id wins; otherwise an offline copy stored under
        // the source URI is tried.
        val storedMediaSource = entry["id"]?.toString()?.let { id ->
            OfflineMediaSourceProvider.findById(id)
        }
        // Built off the main thread from the current entry and metadata; postMetadataRefresh
        // rebuilds it later when the metadata changes.
        val mediaMetadata = MediaEntryMapper.buildMediaMetadata(entry, metadata)
        val offlineMediaSource = storedMediaSource ?: OfflineMediaSourceProvider.findByUri(uri)

        runOnMainThread {
            val httpDataSourceFactory = buildHttpDataSourceFactory()
            if (offlineMediaSource != null) {
                // The true flag tells AdsInjector that the source is offline.
                prepareMediaSource(offlineMediaSource, httpDataSourceFactory, true)
            } else {
                val drmData = MediaEntryMapper.getDrm(entry)
                // DRM is configured only when the entry has a non-empty DRM map; when
                // createDrmManager returns null the source is built without DRM.
                val onlineMediaSource = if (!drmData.isNullOrEmpty()) {
                    val drmManager = createDrmManager(drmData, httpDataSourceFactory)
                    createMediaSource(
                        uri, httpDataSourceFactory, drmManager, mediaMetadata
                    )
                } else {
                    createMediaSource(
                        uri, httpDataSourceFactory, null, mediaMetadata
                    )
                }
                prepareMediaSource(onlineMediaSource, httpDataSourceFactory, false)
            }
            // startNowPlayingService does nothing unless now-playing is enabled and no
            // notification exists yet.
            startNowPlayingService()
        }
    }

    override fun pause() {
        runOnMainThread { player.setPlayWhenReady(false) }
    }

    override fun play() {
        runOnMainThread {
            // With catch-up on, resuming live content first jumps to the edge, so a long pause
            // does not resume behind it.
            if (liveCatchUpEnabled) seekToLiveEdge()
            player.setPlayWhenReady(true)
        }
    }

    override fun release() {
        runOnMainThread {
            // Plugins are told before teardown, while the player behind the adapter still exists.
            senderAdapter?.let { PlayerDependencyPluginManager.playerDidDismiss(it) }
            disposeProgressTimer()
            ConsoleCommands.registry.unregister(consoleListener)
            NotificationMediaControlsHelper.dismissNotification()
            nowPlayingSession = null

            // The player is released before AdsInjector.release receives it.
            player.release()
            AdsInjector.release(player)

            mediaSession?.also {
                // The field is cleared before the session is released, so readers never get a
                // released session from it.
                mediaSession = null
                it.release()
            }
        }
    }

    override fun rw(delta: Long) {
        when {
            player.isPlayingAd -> APLogger.debug(TAG, "Seeking during ad, ignored")
            else -> when {
                // For on-demand content the target is clamped at 0; for example, position 5000 ms
                // minus 10000 ms seeks to 0.
                !player.isCurrentMediaItemLive -> player.let { player ->
                    seekTo(
                        (player.currentPosition - delta).coerceAtLeast(0L)
                    )
                }
                // Moving back on live means a larger offset: offset 20000 ms plus 10000 ms calls
                // seekLive(30000), capped at seekableDuration.
                liveSeekEnabled -> seekLive(
                    (liveOffset + delta).coerceAtMost(seekableDuration)
                )
                else -> APLogger.warn(
                    TAG,
                    "Seeking on live content with liveSeekEnabled: false, ignoring"
                )
            }
        }
    }

    override fun seekTo(position: Long) {
        runOnMainThread {
            APLogger.debug(TAG, "Seeking to $position")
            when {
                player.isPlayingAd -> APLogger.debug(TAG, "Seeking during ad, ignored")
                else -> when {
                    // For live content the position argument is read as an offset from the edge,
                    // as in seekLive.
                    player.isCurrentMediaItemLive -> when {
                        liveSeekEnabled -> seekLive(position)
                        else -> APLogger.warn(
                            TAG,
                            "Seeking on live content with liveSeekEnabled: false, ignoring"
                        )
                    }
                    else -> {
                        // Sent before the seek so the listener sees the start before the
                        // discontinuity callback reports the result.
                        notifySeekStarted(position)
                        player.seekTo(position)
                    }
                }
            }
        }
    }

    override fun selectAudioTrackById(value: String) {
        trackController.selectAudioTrack(value)
    }

    override fun selectTextTrackById(value: String?) {
        when {
            // A null or empty id means subtitles off, but the request is ignored while the track
            // controller is still within its switch window after attach.
            value.isNullOrEmpty() -> when {
                trackController.isWithinSwitchWindow() ->
                    APLogger.debug(
                        TAG,
                        "Text track off command ignored: initial properties are not yet updated on RN"
                    )
                else -> enableSubtitles(false)
            }
            else -> {
                trackController.selectTextTrack(value)
                // Choosing a text track also makes the subtitle view visible again.
                enableSubtitles(true)
            }
        }
    }

    override fun selectVideoTrackById(value: String?) {
        trackController.selectVideoTrack(value)
    }

    override fun setAudioLanguage(language: String?) {
        trackController.setPreferredAudioLanguage(language)
    }

    override fun setAutoplay(value: Boolean) {
        autoplay = value
    }

    override fun setMetadata(value: Map<String, Any>?) {
        // An equal map skips both the notification refresh and the media item replacement.
        if (metadata == value) return

        metadata = value
        nowPlayingSession?.let {
            // Makes the notification rebuild, reading the new metadata through the entry provider.
            it.invalidate()
        }

        postMetadataRefresh()
    }

    private fun postMetadataRefresh() {
        runOnMainThread {
            // With no current item there is nothing to update, and the new metadata applies at the
            // next open().
            val currentMediaItem = player.currentMediaItem ?: return@runOnMainThread
            // Replaces the item at the same index with identical URI and config but new metadata,
            // so MediaSession and notification show updated details.
            player.replaceMediaItem(
                player.currentMediaItemIndex, currentMediaItem
                    .buildUpon()
                    .setMediaMetadata(MediaEntryMapper.buildMediaMetadata(entry, metadata))
                    .build()
            )
        }
    }

    override fun setTextLanguage(language: String?) {
        trackController.setPreferredTextLanguage(language)
    }

    override fun setUserAgent(userAgent: String) {
        // Takes effect from the next open(), when a new HTTP factory is built.
        this.userAgent = userAgent
    }

    override fun setVideoRate(rate: Float) {
        // Changes only the speed; the single-argument PlaybackParameters keeps pitch at 1.
        player.setPlaybackParameters(PlaybackParameters(rate))
    }

    override fun startSleepTimer(timestamp: Double) {
        // The timestamp is wall-clock milliseconds; for example, now plus 600000 pauses playback
        // after ten minutes.
        sleepTimerEnd = timestamp.toLong()

        // Any earlier timer is removed first, so only the latest end time is honoured.
        timerHandler?.removeCallbacksAndMessages(null)
        timerHandler = Handler(Looper.getMainLooper()).also {
            // The delay is the end time minus the current wall clock, and the callback runs on the
            // main looper.
            it.postDelayed(
                { player.pause() },
                sleepTimerEnd - System.currentTimeMillis()
            )
        }
    }

    override fun stop() {
        runOnMainThread {
            stopPlayback()
        }
    }

    override fun cancelSleepTimer() {
        timerHandler?.removeCallbacksAndMessages(null)
        // Resetting to 0 makes getSleepTimerEnd report that no timer is set.
        sleepTimerEnd = 0
    }

    private fun notifySeekStarted(position: Long) {
        // Also sent from seekLive, where position is an offset from the live edge rather than a
        // window position.
        combinedListener?.onSeekStarted(
            contentPosition, position, contentDuration, contentSeekableDuration, isCurrentWindowLive
        )
    }

    fun setNotificationEventListener(listener: PlayerNotificationManager.NotificationListener?) {
        notificationListener = listener
    }

    private fun startNowPlayingService() {
        // Guards against a second notification and against starting while now-playing is disabled.
        if (nowPlayingSession == null && nowPlayingEnabled) {
            mediaSession?.also {
                // With no service intent available, background playback is reported as unsupported
                // and nothing is started.
                val intent = PlayerService.createIntent(context) ?: run {
                    APLogger.error(TAG, "Background playback is not supported in current configuration")
                    return
                }

                val notificationWrapper = object : PlayerNotificationManager.NotificationListener {
                    override fun onNotificationPosted(id: Int, notification: Notification, isOngoing: Boolean) {
                        notificationListener?.onNotificationPosted(id, notification, isOngoing)
                    }

                    // Only a user dismissal pauses playback, tears down the notification and stops
                    // the service; other cancellations are ignored.
                    override fun onNotificationCancelled(id: Int, isDismissed: Boolean) {
                        if (isDismissed) {
                            pause()
                            NotificationMediaControlsHelper.dismissNotification()
                            nowPlayingSession?.setPlayer(null)
                            nowPlayingSession = null
                            PlayerService.stop(context)
                        }
                    }
                }

                when {
                    // From API 26 the service must be started as a foreground service.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> context.startForegroundService(intent)
                    else -> context.startService(intent)
                }

                // Reads the live fields on each call, so the notification sees the latest entry
                // and metadata after setMetadata.
                val entryProvider = object : NotificationMediaControlsHelper.IEntryProvider {
                    override fun getEntry(): Map<String, Any?>? {
                        return this@PlayerExo.entry
                    }

                    override fun getMetadata(): Map<String, Any>? {
                        return this@PlayerExo.metadata
                    }
                }
                val session = NotificationMediaControlsHelper.createNotificationManager(
                    entryProvider, context, it, notificationWrapper
                )
                session.setPlayer(player)
                nowPlayingSession = session
            }
        }
    }

    private fun prepareMediaSource(
        mediaSource: MediaSource,
        httpDataSourceFactory: HttpDataSource.Factory,
        isOfflineDataSource: Boolean
    ) {
        // Stores the bare source, before subtitle merging and ad injection; the sender adapter
        // exposes this one.
        this.mediaSource = mediaSource
        // Re-arms the one-time live edge jump for the new source.
        liveResetDone = false

        // Subtitles are merged first, so the ads wrapper encloses content and subtitles together.
        val extraTracksMediaSource = mergeExtraSources(mediaSource, httpDataSourceFactory)
        val adsMediaSource =
            AdsInjector.injectAds(
                extraTracksMediaSource, entry!!, player,
                playerView, adsListener, isOfflineDataSource
            )

        player.setMediaSource(adsMediaSource)
        player.prepare()
        // Applies the autoplay flag for every newly prepared source, overriding the initial true.
        player.setPlayWhenReady(autoplay)
    }

    private fun createMediaSource(
        sourceUri: Uri,
        httpDataSourceFactory: HttpDataSource.Factory,
        drmManager: DefaultDrmSessionManager?,
        mediaMetadata: MediaMetadata
    ): MediaSource {
        // The optional content.type hint lets detection work when the URL alone does not show the
        // format.
        val type = entry?.let { it.getMapOrNull("content") }?.get("type") as? String
        val url = sourceUri.toString()
        val mediaSourceFactory: MediaSource.Factory
        // Checks run in order HLS, DASH, progressive; anything unmatched falls back to
        // AutoStreamMediaSourceFactory.
        when {
            MediaSourceDetector.isHlsSource(url, type) -> {
                mediaSourceFactory =
                    HlsMediaSource.Factory(httpDataSourceFactory)
            }
            MediaSourceDetector.isDashSource(url, type) -> {
                mediaSourceFactory =
                    DashMediaSource.Factory(
                        httpDataSourceFactory
                    ).also {
                        // DASH manifests go through DashRoleSchemeParser instead of the default
                        // parser.
                        it.setManifestParser(DashRoleSchemeParser())
                    }
            }
            MediaSourceDetector.isProgressiveSource(sourceUri, type) -> {
                mediaSourceFactory = ProgressiveMediaSource
                    .Factory(httpDataSourceFactory)
            }
            else -> {
                mediaSourceFactory =
                    AutoStreamMediaSourceFactory(
                        httpDataSourceFactory
                    )
            }
        }
        // DRM attaches to whichever factory was chosen, so every stream type can be encrypted.
        drmManager?.also { mediaSourceFactory.setDrmSessionManagerProvider { drmManager } }
        val mediaItem = MediaItem.Builder().setUri(sourceUri)
            .setMediaMetadata(mediaMetadata)
            .build()
        return mediaSourceFactory.createMediaSource(mediaItem)
    }

    private fun buildHttpDataSourceFactory(): HttpDataSource.Factory {
        // A fresh factory per open(), so user agent and headers changed between opens take effect;
        // it also serves DRM license requests.
        val factory = DefaultHttpDataSource.Factory().setUserAgent(userAgent)
            .setTransferListener(bandwidthMeter)
        headers?.also {
            // Entry headers become default request properties on every request made through this
            // factory.
            factory.setDefaultRequestProperties(it.entries.map { header -> header.key to header.value }.toMap())
        }
        return factory
    }

    /**
     * Each of the three checks logs and, while throwOnInvalidEntry is set, throws before any field
     * is changed.
     */
    private fun validateEntry() {
        if (entry == null) {
            APLogger.error(TAG, "null entry passed to the player")
            if (throwOnInvalidEntry) throw IllegalArgumentException("null entry passed to the player")
            return
        }

        val entryContent = entry!!.getMapOrNull("content")
        if (entryContent == null) {
            APLogger.error(TAG, "null entry content passed to the player")
            if (throwOnInvalidEntry) throw IllegalArgumentException("null entry content passed to the player")
            return
        }

        val url = entryContent.getStringOrNull("src")
        if (url.isNullOrEmpty()) {
            APLogger.error(TAG, "null or empty src url passed to the player")
            if (throwOnInvalidEntry) throw IllegalArgumentException("null or empty src url passed to the player")
            return
        }

        APLogger.getLogger().info(TAG, "Loading source: $url", entry)

        // These fields change only when all checks pass.
        sourceUrl = url
        adsUrl = MediaEntryMapper.getVideoAdsText(entry!!)
        headers = MediaEntryMapper.getRequestHeaders(entry!!)
    }

    private fun mergeExtraSources(
        mediaSource: MediaSource,
        httpDataSourceFactory: HttpDataSource.Factory
    ): MediaSource {
        // Subtitle tracks that fail to become a media source are dropped; with none left the main
        // source is returned unchanged.
        val textTracks = MediaEntryMapper.getTextTracks(entry!!)

        if (!textTracks.isNullOrEmpty()) {
            val subtitleSourceSequence = textTracks.asSequence()
                .map { TrackPreferences.createSubtitleMediaSource(it, httpDataSourceFactory) }
                .filterNotNull()
            val extraSources =
                subtitleSourceSequence.toList()

            if (extraSources.isEmpty()) return mediaSource

            extraSources.toMutableList().apply {
                // The main source goes first; for example, two tracks with one failing give
                // MergingMediaSource(main, subtitle).
                add(0, mediaSource)
            }.toTypedArray().also {
                return MergingMediaSource(*it)
            }
        } else {
            return mediaSource
        }
    }

    private fun createDrmManager(
        it: Map<String, *>,
        dataSourceFactory: HttpDataSource.Factory
    ): DefaultDrmSessionManager? {
        // When both keys are present, Widevine is chosen over PlayReady.
        return when {
            it.containsKey("widevine") -> {
                @Suppress("UNCHECKED_CAST")
                createWidevineOrPlayReadyManager(
                    C.WIDEVINE_UUID,
                    it.getMapOrNull("widevine")!! as Map<String, *>, dataSourceFactory
                )
            }
            it.containsKey("playready") -> {
                @Suppress("UNCHECKED_CAST")
                createWidevineOrPlayReadyManager(
                    C.PLAYREADY_UUID,
                    it.getMapOrNull("playready")!! as Map<String, *>, dataSourceFactory
                )
            }
            else -> {
                APLogger.error(TAG, "No known DRM schemes in ${it.keys.joinToString(", ")}")
                null
            }
        }
    }

    private fun createWidevineOrPlayReadyManager(
        uuid: UUID,
        videoObject: Map<String, Any?>,
        dataSourceFactory: HttpDataSource.Factory
    ): DefaultDrmSessionManager? {
        // A missing license_url returns null, and open() then builds the source without DRM.
        val ksmServerUrl: String? = videoObject["license_url"]?.toString()
        if (ksmServerUrl == null) {
            APLogger.error(TAG, "Missing ksm_server_url key")
            return null
        }
        val drmCallback = HttpMediaDrmCallback(
            ksmServerUrl,
            dataSourceFactory
        )

        (videoObject["license_headers"] as? Map<*, *>)?.forEach { (key, value) ->
            if (key != null && value != null) {
                // Each license header with non-null key and value is sent on key requests.
                drmCallback.setKeyRequestProperty(key.toString(), value.toString())
            }
        }

        (videoObject["extensions"] as? Map<*, *>)?.also { extensions ->
            val integration = extensions["integration"] as String?
            (extensions["custom_data"] as String?)?.also { customData ->
                if (integration.isNullOrEmpty()) {
                    APLogger.error(
                        TAG,
                        "DRM integration type is missing, but custom_data is present, assuming KeyOS"
                    )
                }
                // custom_data is sent as the customdata header whether or not an integration type
                // is given; a missing type is only logged.
                drmCallback.setKeyRequestProperty("customdata", customData)
            }
        }

        // The app-managed provider wraps one FrameworkMediaDrm instance created here for the
        // scheme UUID.
        val mediaDrmProvider = ExoMediaDrm.AppManagedProvider(FrameworkMediaDrm.newInstance(uuid))
        return DefaultDrmSessionManager.Builder()
            .setUuidAndExoMediaDrmProvider(uuid, mediaDrmProvider)
            .setMultiSession(false)
            .build(drmCallback)
    }

    private fun disposeProgressTimer() {
        progressDisposable?.let {
            // Clears the field before disposing, so scheduleProgressUpdates sees no timer
            // afterwards.
            progressDisposable = null
            it.dispose()
        }
    }

    private fun stopPlayback() {
        // Pauses and clears seeking without releasing the player or its source, so play() can
        // resume it.
        player.setPlayWhenReady(false)
        isSeeking = false
        NotificationMediaControlsHelper.dismissNotification()
        PlayerService.stop(context)
    }

    private fun reportSeekProcessed(positionMs: Long? = null) {
        isSeeking = false

        // On-demand content uses the given position or the content position; live content turns
        // the given position into an edge offset, logging the estimate.
        val currentPosition = when {
            !player.isCurrentMediaItemLive ->
                positionMs ?: player.contentPosition.timeOrZero()
            else -> positionMs?.let { estimateLiveOffset(it, true) } ?: liveOffset
        }

        APLogger.debug(TAG, "onSeekProcessed: $currentPosition")

        combinedListener?.sendSeekProcessed(
            currentPosition,
            contentDuration,
            contentSeekableDuration,
            isCurrentWindowLive
        )
    }

    private fun seekToLiveEdge() {
        when {
            !liveSeekEnabled && player.isCurrentMediaItemLive -> {
                APLogger.debug(TAG, "Seeking live content to live edge")
                player.seekToDefaultPosition() // Go to live edge
            }
        }
    }

    override fun onPlaybackStateChanged(state: Int) {
        this.playbackState = state
        // Any state outside the four media3 states throws IllegalArgumentException.
        val playerState = when (state) {
            Player.STATE_IDLE -> IPlayer.PlayerState.IDLE
            Player.STATE_BUFFERING -> IPlayer.PlayerState.BUFFERING
            Player.STATE_READY -> IPlayer.PlayerState.READY
            Player.STATE_ENDED -> IPlayer.PlayerState.ENDED
            else -> throw IllegalArgumentException("Unknown state: $state")
        }
        combinedListener?.onPlayerStateChanged(player.playWhenReady, playerState)

        // With no UI listener attached and playback ended, plugins get a final progress update at
        // the full duration and then the finish event.
        if (null == combinedListener && playerState == IPlayer.PlayerState.ENDED) {
            senderAdapter?.apply {
                PlayerDependencyPluginManager.also {
                    it.playerProgressUpdate(this@apply, duration, duration)
                    it.playerDidFinishPlayItem(this@apply, EmptyFinishListener())
                }
            }
        }

        // A seek that was buffering is reported once the state leaves buffering.
        if (isSeeking && Player.STATE_BUFFERING != state) {
            reportSeekProcessed()
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        when {
            // Falling behind the live window is recovered by jumping to the default position and
            // preparing again; other errors are not handled here.
            PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW == error.errorCode -> {
                player.seekToDefaultPosition()
                player.prepare()
            }
        }
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
        when (reason) {
            // A seek landing in buffering is marked and reported later from
            // onPlaybackStateChanged; otherwise it is reported at once with the new position.
            Player.DISCONTINUITY_REASON_SEEK -> when (playbackState) {
                Player.STATE_BUFFERING -> isSeeking = true
                else -> reportSeekProcessed(newPosition.positionMs)
            }
            else -> when {
                isSeeking -> when {
                    // A pending seek interrupted by an ad is closed out so isSeeking does not stay
                    // set through the ad.
                    player.isPlayingAd -> reportSeekProcessed()
                }
            }
        }
    }

    override fun onIsLoadingChanged(isLoading: Boolean) {
        super.onIsLoadingChanged(isLoading)
        // The first time loading stops on live content outside ads, playback jumps to the edge
        // once per source.
        if (!isLoading && isCurrentWindowLive && !isPlayingAd() && !liveResetDone) {
            APLogger.info(TAG, "Performing initial live position reset")
            seekToLiveEdge()
            liveResetDone = true
        }
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        super.onPlayWhenReadyChanged(playWhenReady, reason)
        // Playback resumed for any reason makes a later end of suppression no longer resume on its
        // own.
        if (playWhenReady) resumeAfterSuppression = false
    }

    override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {
        super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason)
        APLogger.info(TAG, "OnPlaybackSuppressionReasonChanged: $playbackSuppressionReason")
        when (playbackSuppressionReason) {
            Player.PLAYBACK_SUPPRESSION_REASON_NONE -> when {
                resumeAfterSuppression -> play()
            }
            // Records whether playback was meant to run when focus was lost, so the NONE case
            // restores only what was playing.
            Player.PLAYBACK_SUPPRESSION_REASON_TRANSIENT_AUDIO_FOCUS_LOSS -> resumeAfterSuppression =
                playWhenReady
        }
    }

    fun onTracksChanged(tracksState: TrackInfo) {
        // Forwarded only while a combined listener is attached.
        combinedListener?.onTracksChanged(tracksState)
    }

    override fun getSleepTimerEnd(): Double {
        return sleepTimerEnd.toDouble()
    }

    fun shouldStopOnTaskRemoval(): Boolean {
        // A missing plugin configuration or flag means playback continues when the task is
        // removed.
        return QuickBrickPlayerPlugin.pluginConfiguration?.get("stop_playback_on_task_removal")?.let {
            StringUtil.booleanValue(it)
        } ?: false
    }
}
