/*
 * Hosts a media3 PlayerView inside a React Native view and connects one shared player to it. The
 * player comes from a shared LiveData holder, so another view can own it. This view attaches the
 * player, opens entries and feeds player state back to JavaScript through the QuickBrickPlayer
 * callbacks. State changes flow one way: IPlayer callbacks go to onPlayerStateChanged, then to the
 * onIdle, onBuffering, onReady and onVideoFinished handlers, and finally to the forwarded events.
 * The activity lifecycle and the user-leave hint drive picture-in-picture entry and exit, and
 * DESTROYED or onDetachedFromRN releases the holder retained in init.
 */
package com.calletro.quickbrickplayerplugin.react

import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.media3.common.PlaybackException
import androidx.media3.datasource.HttpDataSource
import androidx.media3.ui.PlayerView

import app.media.MediaEntryMapper
import app.player.tracks.TrackPreferences
import com.calletro.player_protocol.api.PlayerEventCompletionListener
import com.calletro.plugin_manager.dependencyplugin.playerplugin.PlayerDependencyPluginManager
import com.calletro.quickbrickplayerplugin.api.IPlayer
import com.calletro.quickbrickplayerplugin.api.PiPHandler
import com.calletro.quickbrickplayerplugin.api.VideoPlayerEvent
import com.calletro.quickbrickplayerplugin.playerexo.PlayerExo
import com.calletro.quickbrickplayerplugin.playerexo.SharedPlayerViewModel
import com.calletro.util.APLogger
import com.calletro.util.OSUtil
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.ThemedReactContext

import com.ixvotro.dicemobile.R

import tracks.TrackInfo

import androidx.media3.common.PlaybackParameters

import player.reactnative.PlayerTrackMapper

import androidx.media3.common.text.Cue

class QuickBrickDefaultPlayerView(context: Context) :
    FrameLayout(context),
    IPlayer.CombinedEventListener,
    QuickBrickPlayer,
    Observer<IPlayer?>,
    LifecycleEventObserver {
    /**
     * Shared player instance; set from the holder in init, replaced in onChanged, and nulled by
     * onDetachedFromRN so later callbacks skip it.
     */
    var player: IPlayer? = null
    /**
     * Last entry passed from JavaScript; onChanged reopens it when the holder's player changes and
     * is not already playing.
     */
    private var playableEntry: Map<String, Any?>? = null
    /**
     * Last buffering state reported; setBuffering compares against it so duplicate states send no
     * event.
     */
    private var buffering = false
    /**
     * False until setPiPAllowed(true), so enterPiPIfNecessary does nothing by default.
     */
    private var pipAllowed = false
    private var pipHandler: PiPHandler? = null
    /**
     * PiP flag as of the last lifecycle check; handleLifecycleState compares it with the
     * activity's real mode to decide which PiP event to send.
     */
    private var inPipState = false
    /**
     * True keeps system bars visible; false makes updateSystemUiVisibility hide them.
     */
    private var inline = true
    var playerId: String = ""
    private val playerHolder: SharedPlayerViewModel = SharedPlayerViewModel.getOrCreateInstance()
    /**
     * A single Runnable instance, so repeated requestLayout calls post the same work.
     */
    private val relayoutRunnable = Runnable { relayoutView() }
    private val inflatedView: View
    private val videoPlayerView: PlayerView

    /**
     * PiP listener to be triggered while app gets in background
     */
    private var userHintListener = Runnable {
        // Registered in onAttachedToWindow and removed in onDetachedFromWindow, on API 26 and
        // above only.
        APLogger.debug(TAG, "userHintListener triggered, trying to enter PiP")
        enterPiPIfNecessary()
        // Read right after the entry attempt; if the activity did not switch, no enter event is
        // sent here.
        inPipState = getActivity()?.isInPictureInPictureMode ?: false

        if (inPipState) {
            sendEvent(VideoPlayerEvent.onPiPEnter, null)
        }
    }

    private var accessibilityProps: Map<String, Any> = emptyMap()

    /**
     * Precondition: the context must be a ThemedReactContext, because getActivity and the system
     * UI code cast it without a check.
     */
    init {
        inflatedView =
            OSUtil
                .getLayoutInflater(context)
                .inflate(
                    if (isAmazonFireTv()) R.layout.video_view_texture else R.layout.video_view_surface,
                    null,
                )
        videoPlayerView = inflatedView.findViewById<PlayerView>(R.id.video_view)!!

        addView(inflatedView)

        // The first view to find the holder empty creates the player, and later views reuse it.
        // The player gets the application context, not this view's context.
        if (playerHolder.playerLiveData.value == null) {
            playerHolder.playerLiveData.setValue(PlayerExo(context.applicationContext))
        }
        // Initialize the player from the shared view model
        player = playerHolder.playerLiveData.value
        // Paired with playerHolder.release() in onDetachedFromRN; each view instance retains
        // exactly once here.
        playerHolder.retain()

        // Disable screen sleep
        keepScreenOn = true

        // A user agent is applied only when the mapper returns a non-blank value, so null or empty
        // keeps the player's own default.
        PlayerTrackMapper.getUserAgent()?.takeIf { it.isNotBlank() }?.let { agent ->
            player?.setUserAgent(agent)
        }

        val textPadding = context.resources.getDimensionPixelOffset(R.dimen.subtitles_padding)
        videoPlayerView.subtitleView?.setPadding(textPadding, textPadding, textPadding, textPadding)
        // Subtitles start hidden; visibility is left to the player after attach.
        videoPlayerView.subtitleView?.visibility = INVISIBLE

        // Attach player view
        player?.attach(videoPlayerView, this)

        // Posted so the subtitle choice runs on a later UI loop pass, after the attach above.
        post { applySubtitleSetting() }

        updateSystemUiVisibility()
        // add the LifecycleObserver here so we can observe the StateChanges
        (getActivity() as? ComponentActivity)?.lifecycle?.addObserver(this)

        // Every global layout pass calls the overridden requestLayout, which posts
        // relayoutRunnable and re-measures this view at its current size.
        viewTreeObserver.addOnGlobalLayoutListener { requestLayout() }
    }

    /**
     * Subtitles are turned on only when a text language was stored earlier; with no stored
     * language they stay off.
     */
    private fun applySubtitleSetting() {
        val defaultValue = TrackPreferences.getStoredTextLanguage() != null
        player?.enableSubtitles(defaultValue)
    }

    private fun getActivity(): AppCompatActivity? {
        // Returns null when there is no current activity or it is not an AppCompatActivity, and
        // every PiP and lifecycle call is then skipped.
        val act = (context as ThemedReactContext).currentActivity
        if (act is AppCompatActivity) {
            return act
        }
        return null
    }

    /**
     * Sends onBuffer only on a real change: true, true, false sends two events, not three.
     */
    private fun setBuffering(buffering: Boolean) {
        if (this.buffering == buffering) {
            return
        }
        this.buffering = buffering
        onBuffer(player?.contentPosition ?: 0, this.buffering)
    }

    /**
     * Tells a PiP window closed by the user apart from the screen turning off, since both move the
     * activity to CREATED.
     */
    private fun isScreenInteractive(context: Context): Boolean {
        val power = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return power.isInteractive
    }

    @Suppress("DEPRECATION")
    private fun shouldKeepScreenOn(entry: Map<String, Any?>): Boolean {
        return OSUtil.isTv() || !MediaEntryMapper.isAudioEntry(entry)
    }

    /**
     * An entry counts as new unless both its "id" value and the whole map equal the player's
     * current entry; the same id with one changed field is still new and gets reopened.
     */
    private fun isNewEntry(entry: Map<String, Any?>): Boolean = !(entry["id"] == player?.entry?.get("id") && entry == player?.entry)

    /**
     * LifecycleObserver function for listening to the LifecycleState.
     * This function will get called whenever the lifecycle of the Activity changes.
     *
     * @param source the source (the activity in this case)
     * @param event the current lifecycle event.
     */
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        // ON_PAUSE is a second path into PiP besides userHintListener; it is skipped when already
        // in PiP so enterPiP is not requested twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (inPipState.not() && event == Lifecycle.Event.ON_PAUSE) {
                // call this when the lifecycle is paused, in order to trigger the enter into pip mode
                enterPiPIfNecessary()
            }
        }
        handleLifecycleState(source.lifecycle.currentState)
    }

    /**
     * Function to handle the lifecycle State changes
     *
     * @param currentLifecycleState the current lifecycle state
     */
    private fun handleLifecycleState(currentLifecycleState: Lifecycle.State) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val pipMode = getActivity()?.isInPictureInPictureMode ?: false

            // Events come from comparing the old inPipState with the activity's current mode. For
            // example, old false with mode true on RESUMED sends onPiPEnter, and old true with
            // mode false sends onPiPExit.
            when (currentLifecycleState) {
                Lifecycle.State.CREATED -> {
                    // A stop while in PiP with the screen on is reported as the user closing PiP;
                    // a stop with the screen off sends nothing.
                    if (inPipState && isScreenInteractive(context)) {
                        sendEvent(VideoPlayerEvent.onPiPCloseByUser, null)
                        APLogger.debug(
                            TAG,
                            "PiP - finish event - pip closed by user",
                        )
                    }
                }

                Lifecycle.State.STARTED, Lifecycle.State.RESUMED -> {
                    if (pipMode) {
                        if (!inPipState) {
                            APLogger.debug(TAG, "PiP - enter pip mode event")
                            sendEvent(VideoPlayerEvent.onPiPEnter, null)
                        }
                    } else if (inPipState) {
                        APLogger.debug(
                            TAG,
                            "PiP - exit pip mode event - user clicked on maximize button",
                        )
                        sendEvent(VideoPlayerEvent.onPiPExit, null)
                    }
                }

                else -> {}
            }
            // Synced after the events above, so the next lifecycle change compares against this
            // state.
            if (inPipState != pipMode) {
                inPipState = pipMode
            }
        }

        // Runs on every API level; if player is already null, onDetachedFromRN has run before and
        // is not repeated.
        if (currentLifecycleState == Lifecycle.State.DESTROYED) {
            player?.let {
                onDetachedFromRN()
            }
        }
    }

    /**
     * Reports nothing until the player has track state. Width and height fall back to 0 when there
     * is no video format, and the live flag is passed as the last onLoad argument.
     */
    private fun reportLoadedState(pl: IPlayer) {
        pl.tracksState?.let { tracksState ->
            val subtitleTracks: WritableArray = Arguments.createArray()
            val videoTracks: WritableArray = Arguments.createArray()
            val audioTracks: WritableArray = Arguments.createArray()
            PlayerTrackMapper.pushTracks(tracksState, audioTracks, subtitleTracks, videoTracks)
            val format = pl.videoFormat

            val duration = pl.contentDuration
            val position = pl.contentPosition
            val live = pl.isCurrentWindowLive
            val bufferedPosition = pl.bufferedPosition
            val seekableDuration = pl.contentSeekableDuration

            onLoad(
                duration,
                position,
                seekableDuration,
                format?.width ?: 0,
                format?.height ?: 0,
                videoTracks,
                audioTracks,
                subtitleTracks,
                live,
            )

            // Now send out the first progress update
            onProgressUpdate(position, bufferedPosition, seekableDuration, duration, live)
        }
    }

    /**
     * To be called when view changes its size
     *
     */
    private fun relayoutView() {
        // Measures with EXACTLY and the current size, then lays out at the current bounds, so
        // children resized after the host's layout pass still get placed.
        measure(
            MeasureSpec.makeMeasureSpec(this.width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(this.height, MeasureSpec.EXACTLY),
        )
        layout(this.left, this.top, this.right, this.bottom)
    }

    /**
     * To be called when view size was changed
     * onLayout and relayoutView will be triggered
     *
     */
    override fun requestLayout() {
        // Each request also posts relayoutRunnable, so the manual measure and layout run after the
        // current frame's pass.
        super.requestLayout()

        // Relayout in a runnable posted to the view
        post(relayoutRunnable)
    }

    /**
     * Called when the view is given its layout.
     */
    override fun onLayout(
        changed: Boolean,
        l: Int,
        t: Int,
        r: Int,
        b: Int,
    ) {
        super.onLayout(changed, l, t, r, b)

        // Reapplied on every layout so the system bar flags follow any change to inline.
        updateSystemUiVisibility()
    }

    fun play() {
        // Re-applying here restores the bar flags the system may have cleared while playback was
        // stopped.
        updateSystemUiVisibility()
        player?.play()
    }

    fun pause() {
        updateSystemUiVisibility()
        player?.pause()
    }

    fun stop() {
        player?.stop()
    }

    /**
     * Both branches allow drawing into display cutouts on API 28 and above. Inline then clears all
     * flags; otherwise it sets sticky immersive flags that hide the status and navigation bars.
     */
    private fun updateSystemUiVisibility() {
        if (inline) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                (context as ThemedReactContext).currentActivity?.window?.attributes?.let { layoutParams ->
                    layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    (context as ThemedReactContext).currentActivity?.window?.attributes = layoutParams
                }
            }
            systemUiVisibility = 0
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                (context as ThemedReactContext).currentActivity?.window?.attributes?.let { layoutParams ->
                    layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    (context as ThemedReactContext).currentActivity?.window?.attributes = layoutParams
                }
            }
            systemUiVisibility =
                SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                SYSTEM_UI_FLAG_FULLSCREEN or
                SYSTEM_UI_FLAG_LOW_PROFILE or
                SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

    /**
     * Called for the BUFFERING state; setBuffering drops repeats.
     */
    fun onBufferingStarted() {
        setBuffering(true)
    }

    fun onVideoFinished() {
        APLogger.debug(TAG, "videoFinished")
        // Cleared directly without an onBuffer event, so the next BUFFERING state still reports
        // true.
        buffering = false

        val player = this.player ?: return
        val senderPlugin = player.senderPluginAdapter
        // Without a sender plugin the end is reported at once. With one, progress is first
        // reported at full duration (for example 120000 of 120000), and onEnd waits for the
        // plugin's completion callback whatever its completed flag is.
        if (senderPlugin == null) {
            onEnd()
        } else {
            PlayerDependencyPluginManager.playerProgressUpdate(
                senderPlugin,
                player.duration,
                player.duration,
            )
            PlayerDependencyPluginManager.playerDidFinishPlayItem(
                senderPlugin,
                object : PlayerEventCompletionListener {
                    override fun onFinish(completed: Boolean) {
                        onEnd()
                    }
                },
            )
        }
    }

    /**
     * IDLE reports a stall and then a pause with the Idle reason, with position 0 when no player
     * is set.
     */
    fun onIdleState() {
        setBuffering(false)
        onPlaybackStalled(player?.currentPosition ?: 0)
        onPause(
            player?.currentPosition ?: 0,
            VideoPlayerEvent.PlayWhenReadyChangeReason.Idle.value,
        )
    }

    /**
     * Every READY state runs this, so onLoad and a progress update go out each time, not just on
     * the first load. onResume is sent only when playback is meant to run.
     */
    fun onReadyState(playWhenReady: Boolean) {
        onReadyForDisplay()
        setBuffering(false)
        if (playWhenReady) {
            onResume(
                player?.currentPosition ?: 0,
                VideoPlayerEvent.PlayWhenReadyChangeReason.VideoReady.value,
            )
        }
        player?.let(::reportLoadedState)
    }

    /**
     * The entry is opened only if the player is not playing or the entry is new, so passing the
     * same entry while it plays does not restart it. An empty map opens nothing and logs an error.
     */
    override fun setPlayableItem(playableObject: ReadableMap) {
        playableEntry = playableObject.toHashMap()
        playableEntry?.takeIf(Map<String, Any?>::isNotEmpty)?.let { entry ->
            player?.let { pl ->
                if (!pl.isPlaying() || isNewEntry(entry)) {
                    buffering = false
                    pl.open(entry)
                }
            }
            keepScreenOn = shouldKeepScreenOn(entry)
        } ?: APLogger.error(TAG, "Null or empty entry passed to the player")
        updateSystemUiVisibility()
    }

    fun setSource(source: ReadableMap)  {
        TODO("Not implemented")
    }

    /**
     * The mode value goes straight to PlayerView.resizeMode with no range check.
     */
    fun setResizeMode(mode: Int)  {
        videoPlayerView.resizeMode = mode
    }

    /**
     * The rate event is sent right after the request, without waiting for the player to confirm
     * it.
     */
    fun setVideoRate(rate: Float)  {
        player?.setVideoRate(rate)
        onPlaybackRateChange(rate)
    }

    /**
     * Removes both observers and the inflated view, then releases the shared holder. This balances
     * the retain in init and the LiveData observe in onAttachedToWindow.
     */
    fun onDetachedFromRN() {
        (getActivity() as? ComponentActivity)?.lifecycle?.removeObserver(this)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pipHandler?.release()
            pipHandler = null
        }
        playerHolder.playerLiveData.removeObserver(this)
        removeAllViews()

        // player is nulled before detach inside apply; detach still reaches the captured instance,
        // and the DESTROYED check then skips a second call.
        player?.apply {
            player = null
            detach(videoPlayerView)
            playerHolder.release()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // bind to lifecycle
        playerHolder.playerLiveData.observe((context as ThemedReactContext).currentActivity as LifecycleOwner, this)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity()?.addOnUserLeaveHintListener(userHintListener)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the LiveData observer is removed here; the lifecycle observer added in init stays
        // until onDetachedFromRN.
        playerHolder.playerLiveData.removeObserver(this)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity()?.removeOnUserLeaveHintListener(userHintListener)
        }
    }

    fun getAccessibilityProps(): Map<String, Any> = accessibilityProps

    fun setAccessibilityProps(props: Map<String, Any>) {
        this.accessibilityProps = props
    }

    /**
     * Method used to end the media
     */
    override fun onEnd() {
        super<QuickBrickPlayer>.onEnd()
    }

    /**
     * Method used to propagate player error
     */
    override fun onError(
        s: String,
        t: Throwable,
    ) {
        super<QuickBrickPlayer>.onError(s, t)
    }

    override fun onFullscreenPlayerWillPresent() {
        super<QuickBrickPlayer>.onFullscreenPlayerWillPresent()
    }

    override fun onFullscreenPlayerDidPresent() {
        super<QuickBrickPlayer>.onFullscreenPlayerDidPresent()
    }

    override fun onFullscreenPlayerWillDismiss() {
        super<QuickBrickPlayer>.onFullscreenPlayerWillDismiss()
    }

    override fun onFullscreenPlayerDidDismiss() {
        super<QuickBrickPlayer>.onFullscreenPlayerDidDismiss()
    }

    override fun onLoad(
        duration: Long,
        currentPosition: Long,
        seekableDuration: Long,
        naturalWidth: Int,
        naturalHeight: Int,
        videoTracks: WritableArray,
        audioTracks: WritableArray,
        textTracks: WritableArray,
        canPlayReverse: Boolean,
    ) {
        super<QuickBrickPlayer>.onLoad(
            duration,
            currentPosition,
            seekableDuration,
            naturalWidth,
            naturalHeight,
            videoTracks,
            audioTracks,
            textTracks,
            canPlayReverse,
        )
    }

    override fun onBuffer(
        currentPosition: Long,
        isBuffering: Boolean,
    ) {
        super<QuickBrickPlayer>.onBuffer(currentPosition, isBuffering)
    }

    override fun onProgressChange(
        currentTime: Long,
        bufferTime: Long,
        seekableDuration: Long,
        totalDuration: Long,
        isLive: Boolean,
    ) {
        super<QuickBrickPlayer>.onProgressChange(
            currentTime,
            bufferTime,
            seekableDuration,
            totalDuration,
            isLive,
        )
    }

    override fun onResume(
        currentPTMillis: Long,
        reason: String,
    ) {
        super<QuickBrickPlayer>.onResume(currentPTMillis, reason)
    }

    override fun onPause(
        currentPTMillis: Long,
        pauseReason: String,
    ) {
        super<QuickBrickPlayer>.onPause(currentPTMillis, pauseReason)
    }

    override fun onPlaybackRateChange(rate: Float) {
        super<QuickBrickPlayer>.onPlaybackRateChange(rate)
    }

    override fun onPlaybackStalled(currentPTMillis: Long) {
        super<QuickBrickPlayer>.onPlaybackStalled(currentPTMillis)
    }

    override fun onSeekStarted(
        contentPosition: Long,
        seekTime: Long,
        contentDuration: Long,
        seekableDuration: Long,
        currentWindowLive: Boolean,
    ) {
        super<QuickBrickPlayer>.onSeekStarted(
            contentPosition,
            seekTime,
            contentDuration,
            seekableDuration,
            currentWindowLive,
        )
    }

    override fun sendSeekProcessed(
        contentPosition: Long,
        contentDuration: Long,
        seekableDuration: Long,
        currentWindowLive: Boolean,
    ) {
        super<QuickBrickPlayer>.sendSeekProcessed(
            contentPosition,
            contentDuration,
            seekableDuration,
            currentWindowLive,
        )
    }

    override fun sendAdEvent(
        event: VideoPlayerEvent,
        adInfo: Map<String, Any?>,
        contentPosition: Long,
    ) {
        super<QuickBrickPlayer>.sendAdEvent(event, adInfo, contentPosition)
    }

    override fun sendEvent(
        event: VideoPlayerEvent,
        map: WritableMap?,
    ) {
        super<QuickBrickPlayer>.sendEvent(event, map)
    }

    override fun onLoadStart(
        type: String,
        sourceURI: String,
        isNetwork: Boolean,
    ) {
        super<QuickBrickPlayer>.onLoadStart(type, sourceURI, isNetwork)
    }

    override fun onReadyForDisplay() {
        super<QuickBrickPlayer>.onReadyForDisplay()
    }

    override fun onProgressUpdate(
        contentPosition: Long,
        bufferedDuration: Long,
        seekableDuration: Long,
        contentDuration: Long,
        currentWindowLive: Boolean,
    ) {
        // Forwards to onProgressChange, mapping bufferedDuration to that method's bufferTime
        // argument.
        super<QuickBrickPlayer>.onProgressChange(
            contentPosition,
            bufferedDuration,
            seekableDuration,
            contentDuration,
            currentWindowLive,
        )
    }

    override fun onTracksChanged(
        videoTracks: WritableArray,
        audioTracks: WritableArray,
        textTracks: WritableArray,
        selectedVideoIndex: Int,
        selectedAudioIndex: Int,
        selectedTextIndex: Int,
        isPlayingAd: Boolean,
    ) {
        super<QuickBrickPlayer>.onTracksChanged(
            videoTracks,
            audioTracks,
            textTracks,
            selectedVideoIndex,
            selectedAudioIndex,
            selectedTextIndex,
            isPlayingAd,
        )
    }

    override fun setInline(enable: Boolean) {
        this.inline = enable
    }

    override fun setPiPAllowed(allowed: Boolean) {
        pipAllowed = allowed
    }

    /**
     * The handler is created lazily on the first allowed request and then reused; it is released
     * and nulled only in onDetachedFromRN.
     */
    override fun enterPiPIfNecessary() {
        if (pipAllowed && (context as ThemedReactContext).currentActivity != null) {
            if (pipHandler == null) {
                pipHandler = PiPHandler(this)
            }
            pipHandler?.enterPiP()
        }
    }

    override fun audioBecomingNoisy() {
        super<QuickBrickPlayer>.audioBecomingNoisy()
    }

    override val playerView: View
        get() = this

    // IPlayer.EventListener methods
    override fun onPlayerStateChanged(
        playWhenReady: Boolean,
        playbackState: IPlayer.PlayerState,
    ) {
        // Maps each IPlayer state to one handler: IDLE, BUFFERING, READY and ENDED.
        when (playbackState) {
            IPlayer.PlayerState.IDLE -> onIdleState()

            IPlayer.PlayerState.BUFFERING -> onBufferingStarted()

            IPlayer.PlayerState.READY -> onReadyState(playWhenReady)

            IPlayer.PlayerState.ENDED -> onVideoFinished()
        }
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        APLogger.debug(TAG, "isLoading: $isLoading")
    }

    override fun onPlayWhenReadyChanged(
        playWhenReady: Boolean,
        reason: Int,
    ) {
        // The int reason is turned into text by PlayerTrackMapper before being sent; with no
        // player, nothing is sent.
        player?.let {
            if (playWhenReady) {
                onResume(it.currentPosition, PlayerTrackMapper.describeReason(reason))
            } else {
                onPause(it.currentPosition, PlayerTrackMapper.describeReason(reason))
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        // if the playback fell behind the live window we won't do any other action
        if (PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW == error.errorCode) {
            return
        }

        // Log and report other errors
        val cause = error.cause ?: error
        val body = readErrorBody(cause)
        APLogger.error(
            TAG,
            "onPlayerError error: ${error.errorCodeName}${if (body != null) ", response body: $body" else ""}",
            cause
        )

        onError(error.errorCodeName, error.cause ?: error)
    }

    /**
     * Only invalid response code errors have a body. It is decoded as UTF-8, and any failure is
     * logged and gives null.
     */
    private fun readErrorBody(throwable: Throwable): String? = if (throwable is HttpDataSource.InvalidResponseCodeException) {
        try {
            String(throwable.responseBody, Charsets.UTF_8)
        } catch (e: Exception) {
            APLogger.warn(TAG, "Failed to parse response body: ${e.message}")
            null
        }
    } else {
        null
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        APLogger.debug(TAG, "playbackParameters: ${playbackParameters.speed}")
    }

    /**
     * Rebuilds all three track arrays from the new state on each change; isPlayingAd is false when
     * no player is set.
     */
    override fun onTracksChanged(tracksState: TrackInfo) {
        val subtitleTracks = Arguments.createArray()
        val videoTracks = Arguments.createArray()
        val audioTracks = Arguments.createArray()
        PlayerTrackMapper.pushTracks(tracksState, audioTracks, subtitleTracks, videoTracks)

        val selectedVideoIndex = tracksState.selectedVideoIndex
        val selectedAudioIndex = tracksState.selectedAudioIndex
        val selectedTextIndex = tracksState.selectedTextIndex
        val isPlayingAd = player?.isPlayingAd() ?: false

        onTracksChanged(
            videoTracks,
            audioTracks,
            subtitleTracks,
            selectedVideoIndex,
            selectedAudioIndex,
            selectedTextIndex,
            isPlayingAd
        )
    }

    override fun onCues(cues: List<Cue>) {
    }

    val isPlayerInPipState: Boolean
        get() = inPipState

    /**
     * Lets outside code overwrite the PiP flag that handleLifecycleState compares on the next
     * lifecycle change.
     */
    fun setPlayerInPipState(enable: Boolean) {
        this.inPipState = enable
    }

    /**
     * A null player ends playback for JavaScript. Otherwise the player is attached to this view.
     * If it is already playing, its entry is adopted and reported without reopening; if not, the
     * saved entry is opened when new or re-reported when it matches.
     */
    override fun onChanged(pl: IPlayer?) {
        player = pl
        if (null == player) {
            onEnd()
            return
        }

        pl!!.attach(videoPlayerView, this)
        if (pl.isPlaying()) {
            // already playing somewhere

            playableEntry = pl.entry as? Map<String, Any?>
            reportLoadedState(pl)

            pl.tracksState?.let(this::onTracksChanged)
        } else if (playableEntry != null) {
            playableEntry?.let { entry ->
                if (isNewEntry(entry)) {
                    buffering = false
                    player?.open(entry)
                } else {
                    if (player == null || 0L != player?.duration) {
                        // Only report the loaded state once a duration is known
                        reportLoadedState(pl)
                    }
                    // Track state is reported even when the loaded state was skipped because no
                    // duration was known.
                    pl.tracksState?.let(this::onTracksChanged)
                }
            }
        }
    }

    companion object {
        private const val TAG = "QuickBrickDefaultPlayerView"

        /**
         * Both constants must match; a model match from another manufacturer returns false.
         */
        private fun isAmazonFireTv(): Boolean {
            return ("AFTT" == Build.MODEL) && ("Amazon" == Build.MANUFACTURER)
        }
    }
}
