package com.ixsafen.blazesdk.features.videos.players.viewmodels

import actions.ViewAction
import analytics.tracking.SeekSessionTracker
import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.SeekParameters
import app.cast.BroadcastEventHandler
import app.moments.players.viewmodel.PlayerViewModel
import com.ixsafen.blazesdk.players.contracts.VideoType
import app.models.parcel.MediaSource
import app.player.seek.SeekDelta
import app.player.seek.logSeekEvent
import app.player.seek.sendPlaybackPauseEvent
import app.player.seek.sendPlaybackPlayEvent
import app.player.seek.sendVideoEndEvent
import app.player.seek.sendVideoStartEvent
import app.renderer.Config as PlayerConfig
import app.renderer.DominantVideoType
import app.renderer.MediaPlayer
import app.cast.CastSessionListener
import cast.Casting
import cast.Connecting
import cast.DeviceState
import cast.Disconnected
import com.google.android.gms.cast.framework.CastSession
import com.ixsafen.blazesdk.delegates.BlazeCastingState
import com.ixsafen.blazesdk.players.BlazeVideoManager
import com.ixsafen.blazesdk.players.CastVideoPlayer
import com.ixsafen.blazesdk.analytics.enums.SeekDirection
import com.ixsafen.blazesdk.analytics.enums.SeekType
import com.ixsafen.blazesdk.analytics.models.AnalyticsPlayerViewingTransitionState.PlayerViewingMode
import com.ixsafen.blazesdk.delegates.models.BlazePlaybackModificationRequest
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.features.videos.models.args.VideosPlayerActivityArgs
import com.ixsafen.blazesdk.features.videos.models.ui.VideoModel
import app.datasource.DataSourceRepositoryImpl
import com.ixsafen.blazesdk.features.videos.models.ui.toMediaSource
import com.ixsafen.blazesdk.players.models.PlayerStartSource
import com.ixsafen.blazesdk.players.models.PlayerState
import com.ixsafen.blazesdk.shared.models.BlazeEntryPointTriggerSource
import com.ixsafen.blazesdk.players.models.enums.PlayerStatus
import com.ixsafen.blazesdk.shared.BlazeSDK
import app.configuration.ConfigRepository
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import playerstate.PlayerUiState
import preferences.CaptionPreferences
import player.video.VideoPlayerFactory

/**
 * The videos player's state over the videos the SDK keeps for the player's source id: the current
 * video, which plays on [player] (media3) with its caption tracks, its progress, the controls
 * shown, mute, speed and captions. Double taps and the ±10 s buttons seek through
 * [DoubleTapForwardFunction] and [DoubleTapBackwardFunction] (videos of 20 s or more), each seek
 * session measured by [seekTracker]. The end of a video and the captions' errors go to the host
 * as [playerStateFlow]. Each video that starts is told to the entry-point delegate, and so is its
 * read status as it turns read; its start and end, the user's pause and play and each seek session
 * go to analytics (app.player.seek's VideoEvents). While a cast session is connected, the video
 * plays on it ([castPlayer]) and comes back here when the session ends.
 */
class VideoPlayerViewModel internal constructor(val args: VideosPlayerActivityArgs, context: Context) {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    val sourceId: String = args.sourceId

    private val videosFlow: StateFlow<List<VideoModel>> = BlazeSDK.videosOfPlayer(sourceId)

    /** The player's videos. */
    val videos: List<VideoModel> get() = videosFlow.value

    /** The player's videos as its pages play them. */
    val playlistFlow: StateFlow<List<MediaSource>> =
        videosFlow.map { list -> list.map { it.toMediaSource() } }.stateIn(scope, SharingStarted.Eagerly, videos.map { it.toMediaSource() })

    val items: List<MediaSource> get() = playlistFlow.value

    /** The page of the video that plays; first the entry video's. */
    var currentPage: Int = videos.indexOfFirst { it.id == args.startingVideoId }.coerceAtLeast(0)
        private set

    fun currentItem(): MediaSource? = items.getOrNull(currentPage)

    fun currentMediaSource(): MediaSource? = currentItem()

    /** The video that plays now. */
    val currentPlayerModel: VideoModel? get() = videos.getOrNull(currentPage)

    /** The id of the video told as started last. */
    var startedVideoId: String? = null
        private set

    val isMuted = MutableStateFlow(false)

    val playbackSpeed = MutableStateFlow(1f)

    /** The captions language shown (kept for the next videos), null while captions are off. */
    val captionsLanguage = CaptionPreferences.language

    /** The current video's position and duration in milliseconds. */
    val progress = MutableStateFlow(0L to 0L)

    val isPlaying = MutableStateFlow(false)

    val isFrameRendered = MutableStateFlow(false)

    /** What the current page shows over its video. */
    val uiState = MutableStateFlow(PlayerUiState(controlsVisible = true, ctaVisible = true, controlsEnabled = true))

    val playerStateFlow = MutableSharedFlow<PlayerStatus>(extraBufferCapacity = 16)

    val seekEvents = MutableSharedFlow<SeekDelta>(extraBufferCapacity = 16)

    val viewActions = MutableSharedFlow<ViewAction>(extraBufferCapacity = 1)

    /** Set while a captions error waits for the user to go on without captions. */
    val continueAfterCaptionsError = AtomicBoolean(false)

    val continueAfterCaptionsErrorFlow = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)

    /** What opened the player, and the rest of its session that analytics read. */
    val playerState = PlayerState(startSource = if (sourceId in BroadcastEventHandler.registeredIds) PlayerStartSource.WIDGET else when (args.playerEntryPoint) {
        BlazeEntryPointTriggerSource.ENTRYPOINT -> PlayerStartSource.FRONT_CTR
        BlazeEntryPointTriggerSource.DEEPLINK -> PlayerStartSource.DEEPLINK
        BlazeEntryPointTriggerSource.NOTIFICATION -> PlayerStartSource.NOTIFICATION
    })

    /** The mode the player moved to last (picture-in-picture or back), as analytics name it. */
    var viewingTransition: PlayerViewingMode? = null

    /** The last seek session, as its SEEK event tells it. */
    var seekType: SeekType? = null
    var seekDirection: SeekDirection? = null
    var seekFrom: Long? = null
    var seekTo: Long? = null

    internal val seekTracker = lazy {
        SeekSessionTracker(scope) { session ->
            seekType = session.seekType
            seekDirection = session.direction
            seekFrom = session.startMs
            seekTo = session.endMs
            logSeekEvent(session.totalSeekMs)
        }
    }

    val forwardSeekMs: Long = SEEK_STEP_MS

    val backwardSeekMs: Long = SEEK_STEP_MS

    var controlsJob: Job? = null

    private var prepareJob: Job? = null

    /** The local side of the page's player (its [player]), which [CastVideoPlayer] forwards to. */
    private val videoManager = VideoPlayerFactory()
        .createVideoManager(PlayerConfig(false, DominantVideoType.BaseMultiDynamicMp4Video, SeekParameters.EXACT), null, scope)!!

    val player: ExoPlayer = videoManager.player.apply {
        addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    Player.STATE_BUFFERING -> playerStateFlow.tryEmit(PlayerStatus.STATE_BUFFERING)
                    Player.STATE_READY -> playerStateFlow.tryEmit(PlayerStatus.STATE_READY)
                    Player.STATE_ENDED -> playerStateFlow.tryEmit(PlayerStatus.STATE_FINISH)
                }
                progress.value = currentPosition to duration.coerceAtLeast(0L)
            }

            override fun onIsPlayingChanged(playing: Boolean) {
                this@VideoPlayerViewModel.isPlaying.value = playing
                // the controls hide only while a video plays: a pause or an end keeps them shown
                if (playing) handlePlayerAction(PlayerAction.Idle(false)) else controlsJob?.cancel()
            }

            override fun onRenderedFirstFrame() {
                isFrameRendered.value = true
            }

            override fun onPlayerError(error: PlaybackException) {
                Log.w(TAG, "video ${currentItem()?.id}: ${error.errorCodeName}")
                if (captionsLanguage.value != null && currentPlayerModel?.captions?.isNotEmpty() == true && isCaptionsError(error)) {
                    continueAfterCaptionsError.set(true)
                    playerStateFlow.tryEmit(PlayerStatus.STATE_CLOSE_CAPTIONS_ERROR)
                }
            }
        })
    }

    init {
        scope.launch {
            while (isActive) {
                delay(PROGRESS_STEP_MS)
                if (player.isPlaying) progress.value = player.currentPosition to player.duration.coerceAtLeast(0L)
            }
        }
        scope.launch {
            continueAfterCaptionsErrorFlow.collect { goOn ->
                if (goOn) playerStateFlow.tryEmit(PlayerStatus.STATE_ITEMS_AFTER_CAPTIONS_ERROR)
            }
        }
        applyCaptionsLanguage(captionsLanguage.value)
    }

    /** The page shows the player's view once it renders a frame, its preview image until then. */
    val deviceStateFlow: Flow<PlayerViewModel.PlayerSnapshot> =
        isFrameRendered.map { PlayerViewModel.PlayerSnapshot(isPlayerVisible = it, isPreviewVisible = !it) }

    /** The type most of the videos are; live videos are not seeked by ±10 s. */
    var dominantVideoType: VideoType = VideoType.VOD
        private set

    /** Whether the page offers its rotation button. */
    val isRotationAvailable = MutableStateFlow(false)

    private var released = false

    /** The page's player: the local [player] until a cast session takes the video over. */
    internal val castPlayer = CastVideoPlayer(videoManager, context)

    /** The cast session's state, which the current page shows. */
    val castState = MutableStateFlow<DeviceState>(Disconnected)

    /** This view model plays the videos until it is released. */
    val mediaPlayer: MediaPlayer? get() = if (released) null else castPlayer

    /**
     * Hands the video over as a cast session starts (CastSessionListener: the local player pauses and
     * the cast player goes on from its position) and back as it ends, from the cast's position;
     * the casting manager is told each state and can end the session. A session's end drops its
     * listener, so the next session gets a new one.
     */
    private fun listenForCastSession() {
        val castContext = castPlayer.castContext ?: return
        castPlayer.pendingAction = { state, position ->
            castState.value = state
            val castingState = when (state) {
                is Connecting -> BlazeCastingState.CONNECTING
                is Casting -> BlazeCastingState.CASTING
                else -> BlazeCastingState.DISCONNECTED
            }
            BlazeSDK.getCastingManager().onStateChanged(BlazePlayerType.VIDEOS, sourceId, castingState) {
                castContext.sessionManager.endCurrentSession(true)
            }
            if (state == Disconnected) {
                position?.let { playVideoAt(currentPage, it) }
                scope.launch { listenForCastSession() }
            }
        }
        castPlayer.castSessionListener = CastSessionListener(castPlayer).also {
            castContext.sessionManager.addSessionManagerListener(it, CastSession::class.java)
        }
    }

    init {
        listenForCastSession()
    }

    /**
     * Sets how the player seeks, whether the page offers rotation ([allowRotation], or the
     * device can rotate the video, [rotationAvailable]) and the videos' dominant type.
     */
    fun configurePlayer(allowRotation: Boolean, rotationAvailable: Boolean, mediaType: VideoType, seekParameters: SeekParameters) {
        player.setSeekParameters(seekParameters)
        isRotationAvailable.value = allowRotation || rotationAvailable
        dominantVideoType = mediaType
    }

    /** A changed copy of the video of [index] arrived: the current one plays again from its new source when [restart]. */
    fun updateItem(index: Int, restart: Boolean) {
        if (restart && index == currentPage) {
            startedVideoId = null
            playVideoAt(index)
        }
    }

    fun getVideoDurationMs(): Long = player.duration.coerceAtLeast(0L)

    fun getCurrentPositionMs(): Long = player.currentPosition

    /**
     * Plays the video of [page] from its start: the address the playback modification handler
     * answers (else its own, when the configuration enables it) goes to the player with the video's caption tracks. A video other than
     * the one started last ends that one (its seek session, its row to upload, its end event).
     * While casting, the video goes to the cast session instead, from [startPositionMs].
     */
    fun playVideoAt(page: Int, startPositionMs: Long = 0L) {
        val video = videos.getOrNull(page) ?: return
        val switching = video.id != startedVideoId
        if (switching && startedVideoId != null) {
            seekTracker.value.completeSession()
            keepWatched()
            sendVideoEndEvent()
        }
        currentPage = page
        isFrameRendered.value = false
        progress.value = 0L to 0L
        if (switching) {
            startedVideoId = video.id
            sendVideoStartEvent(includeMediaQueue = true)
        }
        val url = video.mediaUrl ?: return
        prepareJob?.cancel()
        prepareJob = scope.launch {
            val playUrl = BlazeSDK.sdkDelegate?.takeIf { ConfigRepository.configSnapshot?.configurations?.enableClientPlaybackModification == true }
                ?.playbackModificationHandler(BlazePlaybackModificationRequest(url))?.modifiedURL ?: url
            val captions = video.captions.map { caption ->
                MediaItem.SubtitleConfiguration.Builder(Uri.parse(caption.url))
                    .setMimeType(MimeTypes.TEXT_VTT)
                    .setLanguage(caption.language)
                    .build()
            }
            val item = items[page]
            if (castPlayer.castConnected.value) return@launch castPlayer.loadPlayable(item, startPositionMs, true)
            castPlayer.currentPlayable = item
            player.volume = if (isMuted.value) 0f else 1f
            val mediaId = BlazeVideoManager.MediaItemIdMetadata(item.id, (item.source as? MediaSource.PlayableMedia.Streamed)?.mediaItemId()).toMediaItemId
            player.setMediaItem(MediaItem.Builder().setUri(playUrl).setMediaId(mediaId).setSubtitleConfigurations(captions).build(), startPositionMs)
            player.prepare()
            player.playWhenReady = true
            handlePlayerAction(PlayerAction.Idle(true))
        }
    }

    /**
     * The video started last was left or ended: kept to upload with the position reached, fully
     * read once it finished, and then marked read and told to the entry-point delegate.
     */
    fun keepWatched() {
        val fullyRead = player.playbackState == Player.STATE_ENDED
        DataSourceRepositoryImpl.markVideoRead(startedVideoId ?: return, player.currentPosition, fullyRead)
        if (fullyRead) videos.find { it.id == startedVideoId }?.let(::markRead)
    }

    private fun markRead(video: VideoModel) {
        if (video.isRead) return
        video.isRead = true
        BlazeSDK.playerEntryPointDelegate?.onReadStatusChanged(
            BlazePlayerType.VIDEOS, sourceId, sourceId, videos.all { it.isRead }, videos.associate { it.id to it.isRead },
        )
    }

    /** What the controls do next. */
    sealed class PlayerAction {
        /**
         * The controls and CTA show now when [showControls] (ControlsShowJob), and hide with the CTA
         * after [ctaDelayMillis] of playing (CtaDismissJob); analytics hear of the CTA either way.
         */
        data class Idle(val showControls: Boolean) : PlayerAction()
    }

    /** How long the controls and the CTA show while a video plays. */
    val ctaDelayMillis = 3_000L

    fun handlePlayerAction(action: PlayerAction) {
        when (action) {
            is PlayerAction.Idle -> {
                controlsJob?.cancel()
                // The show runs at once and may schedule the hide itself, which then stays the job.
                val job = scope.launch(start = CoroutineStart.UNDISPATCHED) {
                    if (action.showControls) ControlsShowJob(this@VideoPlayerViewModel, true).run()
                    else if (player.isPlaying) CtaDismissJob(this@VideoPlayerViewModel).run()
                }
                if (job.isActive) controlsJob = job
            }
        }
    }

    /** A tap on the page shows the controls, or hides them while they show. */
    fun toggleControls() {
        if (uiState.value.controlsVisible) {
            controlsJob?.cancel()
            uiState.value = uiState.value.copy(controlsVisible = false)
        } else {
            playerStateFlow.tryEmit(PlayerStatus.STATE_SHOW_CONTROLS)
        }
    }

    fun onDoubleTapForward(): Boolean = DoubleTapForwardFunction(this).invoke() as Boolean

    fun onDoubleTapBackward(): Boolean = DoubleTapBackwardFunction(this).invoke() as Boolean

    /** The ±10 s buttons, shown for videos of 20 s or more. */
    fun onSeekButton(forward: Boolean) {
        val direction = if (forward) SeekDirection.FORWARD else SeekDirection.BACKWARD
        seekTracker.value.recordSeek(SeekType.SEEK_BUTTON, direction, SEEK_STEP_MS, getCurrentPositionMs())
        if (forward) seekForward(forwardSeekMs) else seekBackward(backwardSeekMs)
        handlePlayerAction(PlayerAction.Idle(true))
    }

    /** The seek bar moved to [positionMs]. */
    fun onSeekBarMoved(positionMs: Long) {
        val from = getCurrentPositionMs()
        val direction = if (positionMs >= from) SeekDirection.FORWARD else SeekDirection.BACKWARD
        seekTracker.value.recordSeek(SeekType.SEEK_BAR, direction, kotlin.math.abs(positionMs - from), from)
        player.seekTo(positionMs)
        progress.value = positionMs to getVideoDurationMs()
    }

    /** Moves [ms] on, to the end at most. */
    fun seekForward(ms: Long) {
        player.seekTo((getCurrentPositionMs() + ms).coerceAtMost(getVideoDurationMs()))
        progress.value = getCurrentPositionMs() to getVideoDurationMs()
    }

    /** Moves [ms] back, to the start at most. */
    fun seekBackward(ms: Long) {
        player.seekTo((getCurrentPositionMs() - ms).coerceAtLeast(0L))
        progress.value = getCurrentPositionMs() to getVideoDurationMs()
    }

    fun setPlaying(playing: Boolean) {
        player.playWhenReady = playing
        if (!playing) uiState.value = uiState.value.copy(controlsVisible = true)
    }

    /** The user's play/pause: analytics hear which. */
    fun togglePlaying() {
        setPlaying(!player.playWhenReady)
        if (player.playWhenReady) sendPlaybackPlayEvent() else sendPlaybackPauseEvent()
    }

    fun toggleMute() {
        isMuted.value = !isMuted.value
        player.volume = if (isMuted.value) 0f else 1f
    }

    /** The next of the playback speeds, after the fastest the slowest. */
    fun nextPlaybackSpeed() {
        val next = SPEEDS.firstOrNull { it > playbackSpeed.value } ?: SPEEDS.first()
        playbackSpeed.value = next
        player.setPlaybackSpeed(next)
    }

    /**
     * Shows the captions in [language] (kept for the next videos) or, with null, none; a video
     * without that language shows none.
     */
    fun selectCaptions(language: String?) {
        captionsLanguage.value = language
        applyCaptionsLanguage(language)
        if (language == null) playerStateFlow.tryEmit(PlayerStatus.STATE_CLOSE_CAPTIONS_MANUALLY)
    }

    private fun applyCaptionsLanguage(language: String?) {
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, language == null)
            .setPreferredTextLanguage(language)
            .build()
    }

    /** Whether [error] came from the captions: their renderer, or the loading of one of their files. */
    private fun isCaptionsError(error: PlaybackException): Boolean {
        if (error is ExoPlaybackException && error.type == ExoPlaybackException.TYPE_RENDERER) {
            return player.getRendererType(error.rendererIndex) == C.TRACK_TYPE_TEXT
        }
        val uri = (error.cause as? HttpDataSource.HttpDataSourceException)?.dataSpec?.uri?.toString() ?: return false
        return currentPlayerModel?.captions?.any { it.url == uri } == true
    }

    /** A video ends into the next one unless the player repeats it. */
    fun isAutoAdvanceEnabled(): Boolean = player.repeatMode == Player.REPEAT_MODE_OFF

    /** On a tablet a captions error turns the captions off and the video plays on without them. */
    fun handleCaptionsError() {
        continueAfterCaptionsError.set(false)
        continueItemsAfterCaptionsError()
    }

    /** The current video plays on from where it was, without captions. */
    fun continueItemsAfterCaptionsError() {
        val position = getCurrentPositionMs()
        selectCaptions(null)
        player.prepare()
        player.seekTo(position)
        player.playWhenReady = true
    }

    fun sendAction(action: ViewAction) {
        viewActions.tryEmit(action)
    }

    fun release() {
        released = true
        scope.cancel()
        castPlayer.release()
    }

    private companion object {
        const val TAG = "VideosPlayer"
        const val PROGRESS_STEP_MS = 200L
        const val SEEK_STEP_MS = 10_000L
        val SPEEDS = listOf(0.5f, 1f, 1.5f, 2f)
    }
}
