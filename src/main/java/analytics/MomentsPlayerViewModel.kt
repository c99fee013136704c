package analytics

import android.content.Context
import android.util.Log
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.SeekParameters
import app.moments.players.viewmodel.PlayerViewModel
import app.moments.state.PlayerState
import com.ixsafen.blazesdk.analytics.enums.EventNavigationDirection
import com.ixsafen.blazesdk.analytics.enums.SeekDirection
import com.ixsafen.blazesdk.analytics.enums.SeekType
import com.ixsafen.blazesdk.delegates.models.BlazePlaybackModificationRequest
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.features.moments.models.args.MomentsPlayerViewArgs
import com.ixsafen.blazesdk.features.moments.models.configuration.BlazeMomentsLoopBehavior
import com.ixsafen.blazesdk.features.moments.models.ui.MomentModel
import com.ixsafen.blazesdk.follow.models.BlazeFollowEntity
import com.ixsafen.blazesdk.delegates.models.BlazeFollowEntityClickedParams
import com.ixsafen.blazesdk.players.models.PlayerState as AnalyticsPlayerState
import com.ixsafen.blazesdk.shared.BlazeSDK
import app.configuration.ConfigRepository
import app.renderer.Config as PlayerConfig
import app.renderer.DominantVideoType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import moments.MomentsRepository
import player.video.VideoPlayerFactory
import playback.PlaybackItem

/**
 * The moments player's state over the moments the SDK keeps for the player's source id
 * (`args.uiSlidesUrl`; appended moments arrive there too): the current moment, which plays on
 * [currentMediaPlayer] (media3), its progress, the mute state and the likes. At a moment's end the
 * loop behaviour of `args.playerInteractionOptions` replays it, or after its number of plays asks
 * the host to advance ([nextPageRequests]). Each moment that starts is told to the entry-point
 * delegate (MomentsPlayerAnalytics), and so is a moment's read status as it turns read; the
 * player's analytics events are raised as it opens, plays, seeks and closes.
 */
internal class MomentsPlayerViewModel(val args: MomentsPlayerViewArgs, val context: Context) {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    val sourceId: String = args.uiSlidesUrl

    /** The player's moments; BlazeSDK.appendMomentsToPlayer adds to them. */
    val momentsFlow: StateFlow<List<MomentModel>> = BlazeSDK.momentsOfPlayer(sourceId)

    val moments: List<MomentModel> get() = momentsFlow.value

    var currentIndex: Int = entryIndex()
        private set

    val currentMoment: MomentModel? get() = moments.getOrNull(currentIndex)

    /** The current moment as the analytics read it; the player places no ads among its moments. */
    val playbackItem: PlaybackItem? get() = currentMoment?.let(PlaybackItem::MomentItem)

    val adNativeHandler = PlaybackItem.AdNativeHandler()

    /** How the current moment was reached (a swipe, or the loop behaviour's advance), for analytics. */
    val analyticsState = AnalyticsPlayerState()

    /** Where the player was when the seek bar's current scrub began. */
    var scrubStartMs: Long? = null

    /** The page that plays now; the host turns its controls and its player view on. */
    val currentPosition = MutableStateFlow(currentIndex)

    /** The id of the moment told as started last. */
    var startedMomentId: String? = null
        private set

    /** How many times the current moment played to its end. */
    var playsOfCurrent: Int = 0
        private set

    var areControlsShown: Boolean = false

    val isMuted = MutableStateFlow(false)

    val playerState = PlayerState(isMuted)

    /** The current moment's position and duration in milliseconds. */
    val pageChangeFlow = MutableStateFlow(0L to 0L)

    val isBuffering = MutableStateFlow(false)

    /** The current page shows its preview image until the moment's first video frame is drawn, then the player. */
    val playerSnapshotFlow = MutableStateFlow(PREVIEW)

    /** Emits when the loop behaviour moves on to the next moment. */
    val nextPageRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    private var prepareJob: Job? = null

    val currentMediaPlayer: ExoPlayer? = VideoPlayerFactory()
        .createVideoManager(PlayerConfig(false, DominantVideoType.BaseMp4VideoLoop, SeekParameters.DEFAULT), null, scope)?.player?.apply {
        addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                isBuffering.value = playbackState == Player.STATE_BUFFERING
                if (playbackState == Player.STATE_ENDED) onMomentEnded()
            }

            override fun onRenderedFirstFrame() {
                playerSnapshotFlow.value = PlayerViewModel.PlayerSnapshot(isPlayerVisible = true, isPreviewVisible = false)
            }

            override fun onPlayerError(error: PlaybackException) {
                Log.w(TAG, "moment ${currentMoment?.id}: ${error.errorCodeName}")
            }
        })
    }

    init {
        scope.launch {
            while (isActive) {
                delay(PROGRESS_STEP_MS)
                val player = currentMediaPlayer ?: break
                if (player.isPlaying) pageChangeFlow.value = player.currentPosition to player.duration.coerceAtLeast(0L)
            }
        }
    }

    /** The entry moment ([MomentsPlayerViewArgs.apiSlidesUrl]) when the player starts from it, else the first. */
    private fun entryIndex(): Int =
        if (args.startFirstSlideForEntry) moments.indexOfFirst { it.id == args.apiSlidesUrl }.coerceAtLeast(0) else 0

    /** The moments pages show no tooltips: there is none to hide. */
    fun hideAllTooltipImmediately(position: Int) = Unit

    fun stopMediaPlayerAndResetUI() {
        prepareJob?.cancel()
        currentMediaPlayer?.stop()
        pageChangeFlow.value = 0L to 0L
        isBuffering.value = false
        playerSnapshotFlow.value = PREVIEW
    }

    fun updateMomentsState(position: Int) {
        currentIndex = position
        playsOfCurrent = 0
    }

    fun updateCurrentPosition(position: Int) {
        currentPosition.value = position
    }

    /**
     * Plays [mediaSource] (the current moment) from its start: the address the playback
     * modification handler answers (else its own, when the configuration enables it) goes to the player. A moment other than the one
     * started last is tracked as started (the first one also starts the playlist) and marked
     * displayed.
     */
    fun updatePlayingUI(mediaSource: MomentModel, direction: EventNavigationDirection) {
        val moment = mediaSource
        if (moment.id != startedMomentId) {
            if (startedMomentId == null) trackPlaylistStart()
            startedMomentId = moment.id
            trackMomentStart()
            // the loop's advance is done: a later move is not one
            if (analyticsState.seekPoint == AnalyticsPlayerState.SeekPoint.AUTO_SKIP) analyticsState.seekPoint = null
            markDisplayed(moment)
        }
        val url = moment.mediaUrl ?: return
        prepareJob?.cancel()
        prepareJob = scope.launch {
            val playUrl = BlazeSDK.sdkDelegate?.takeIf { ConfigRepository.configSnapshot?.configurations?.enableClientPlaybackModification == true }
                ?.playbackModificationHandler(BlazePlaybackModificationRequest(url))?.modifiedURL ?: url
            currentMediaPlayer?.apply {
                volume = if (isMuted.value) 0f else 1f
                setMediaItem(MediaItem.fromUri(playUrl))
                prepare()
                playWhenReady = true
            }
        }
    }

    /** The loop behaviour at the end of the current moment: play it again, or advance. */
    fun onMomentEnded() {
        playsOfCurrent++
        val loop = args.playerInteractionOptions.loopBehavior
        if (loop is BlazeMomentsLoopBehavior.LoopAndAdvance && playsOfCurrent >= loop.numberOfPlays) {
            analyticsState.seekPoint = AnalyticsPlayerState.SeekPoint.AUTO_SKIP
            nextPageRequests.tryEmit(Unit)
        } else {
            currentMediaPlayer?.seekTo(0L)
            currentMediaPlayer?.play()
        }
    }

    /** While the seek bar is dragged it shows [position]. */
    fun preloadPlayer(position: Long) {
        pageChangeFlow.value = position to pageChangeFlow.value.second
    }

    /** The scrub ends: the moment plays on from [position], and the seek from where it began is tracked. */
    fun resumeCountdown(position: Long, isScrubbing: Boolean) {
        val from = scrubStartMs ?: pageChangeFlow.value.first
        scrubStartMs = null
        trackSeek(SeekType.SEEK_BAR, if (position < from) SeekDirection.BACKWARD else SeekDirection.FORWARD, from, position)
        currentMediaPlayer?.seekTo(position)
        pageChangeFlow.value = position to pageChangeFlow.value.second
        if (isScrubbing) currentMediaPlayer?.play()
    }

    fun setPaused(paused: Boolean) {
        currentMediaPlayer?.playWhenReady = !paused
    }

    fun toggleMute() {
        isMuted.value = !isMuted.value
        currentMediaPlayer?.volume = if (isMuted.value) 0f else 1f
    }

    /** The like of [moment] toggles and is kept. */
    fun toggleLike(moment: MomentModel) {
        moment.isLiked = !moment.isLiked
        MomentsRepository.updateLikedMoment(sourceId, moment.id, moment.isLiked, true)
    }

    /** A tap on the follow chip of [entityId]: the follow delegate hears the state it asks for. */
    fun onFollowEntityClicked(entityId: String, isFollowed: Boolean) {
        BlazeSDK.getFollowEntitiesManager().delegate?.onFollowEntityClicked(
            BlazeFollowEntityClickedParams(BlazePlayerType.MOMENTS, sourceId, BlazeFollowEntity(entityId), !isFollowed)
        )
    }

    private fun markDisplayed(moment: MomentModel) {
        MomentsRepository.updateDisplayedMoments(listOf(moment.id), isSynced = false)
        if (moment.isRead) return
        moment.isRead = true
        BlazeSDK.playerEntryPointDelegate?.onReadStatusChanged(
            BlazePlayerType.MOMENTS,
            sourceId,
            sourceId,
            moments.all { it.isRead },
            moments.associate { it.id to it.isRead },
        )
    }

    /** The moments player places no ads, so no ad has a position among its moments. */
    fun adPosition(): Int? = null

    fun release() {
        scope.cancel()
        currentMediaPlayer?.release()
    }

    private companion object {
        const val TAG = "MomentsPlayer"
        const val PROGRESS_STEP_MS = 200L
        val PREVIEW = PlayerViewModel.PlayerSnapshot(isPlayerVisible = false, isPreviewVisible = true)
    }
}
