/*
 * Builds and posts video analytics events as extension functions on VideoPlayerViewModel. Each
 * sender first takes the current media source and returns without posting when its content is not
 * a loaded video. Otherwise it builds an AnalyticsPropsVideos through createVideosPlayerProps and
 * hands it to postVideoEvent, which adds the VIDEO category and referring data and posts it
 * through AnalyticsEventTracker. The props read mute, progress, speed, player size and player
 * state while they are built, so each event shows the player as it is when its sender is called.
 * Video start also dispatches an OnVideoStart player event keyed by sourceId.
 */
package app.player.seek

import app.cast.BroadcastEventHandler
import com.ixsafen.blazesdk.analytics.enums.AudioState
import com.ixsafen.blazesdk.analytics.enums.BlazeAnalyticsOrientation
import com.ixsafen.blazesdk.analytics.enums.BlazeVideoOrientationChangeTrigger
import com.ixsafen.blazesdk.analytics.enums.EventActionName
import com.ixsafen.blazesdk.analytics.enums.EventCategoryType
import com.ixsafen.blazesdk.analytics.enums.EventStartTrigger
import com.ixsafen.blazesdk.analytics.enums.PlaybackSpeedType
import com.ixsafen.blazesdk.analytics.enums.SeekDirection
import com.ixsafen.blazesdk.analytics.enums.SeekType
import com.ixsafen.blazesdk.analytics.models.AnalyticsPlayerViewingTransitionState
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsReferring
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsVideos
import com.ixsafen.blazesdk.delegates.models.BlazePlayerEvent
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.delegates.models.OnVideoStartParams
import com.ixsafen.blazesdk.features.videos.players.viewmodels.VideoPlayerViewModel
import com.ixsafen.blazesdk.players.models.OrientationChangeSource
import com.ixsafen.blazesdk.players.models.PlayerOrientation
import com.ixsafen.blazesdk.players.models.PlayerStartSource
import com.ixsafen.blazesdk.players.models.PlayerTriggerMapper
import app.configuration.ConfigRepository
import playables.PageContent.Video as SessionVideoLoaded
import app.media2.AspectRatioDimensionModel
import analytics.tracking.AnalyticsEventTracker
import app.useractivity.UserActivitySync
import util.millisToSeconds
import kotlin.math.abs

/**
 * Posts PIP_DISABLED with only the common props: no seek, exit, watched or queue fields.
 */
fun VideoPlayerViewModel.sendPipDisabledEvent() {
    val videoLoaded = currentMediaSource()?.content as? SessionVideoLoaded
    if (videoLoaded != null) {
        postVideoEvent(
            eventAction = EventActionName.PIP_DISABLED,
            createVideosPlayerProps(videoLoaded),
        )
    }
}

/**
 * Every sender here ends in this call. The caller supplies the action and the finished props, and
 * this adds only the category and the referring data.
 */
fun VideoPlayerViewModel.postVideoEvent(
    eventAction: EventActionName,
    videosProps: AnalyticsPropsVideos,
) {
    // Referring screen and source id are read from the view model at call time; the videos
    // player's args carry no widget type.
    AnalyticsEventTracker.postEvent(
        eventAction,
        EventCategoryType.VIDEO,
        AnalyticsPropsReferring(screenName = args.playerEntryPoint.name.lowercase(), widgetId = sourceId),
        videos = videosProps,
    )
}

/**
 * seekType, seekFrom, seekTo and seekDirection are not parameters. They are read when this runs,
 * so they must already hold the seek being logged. seekMs counts only for button and double-tap
 * seeks.
 */
fun VideoPlayerViewModel.logSeekEvent(seekMs: Long? = null) {
    val videoLoaded = currentMediaSource()?.content as? SessionVideoLoaded ?: return
    val props = createVideosPlayerProps(
        videoLoaded,
        seekType = seekType,
        seekFrom = seekFrom,
        seekTo = seekTo,
        seekLength =
            when (seekType) {
                SeekType.SEEK_BUTTON,
                SeekType.DOUBLE_TAP,
                -> seekMs
                // A bar scrub's length is the absolute distance, so from 30000 to 12000 ms it
                // gives 18000 ms, and the direction is sent on its own. The length is null if
                // either end is missing.
                SeekType.SEEK_BAR ->
                    (seekFrom?.let { f -> seekTo?.let { t -> t - f } })?.let { abs(it) }
                // With no seek type there is no length, and seekSeconds below is null too.
                null -> null
            },
        seekDirection = seekDirection,
        // Non-scrub seeks move by a fixed 10-second step
        seekSeconds = if (seekType != null && seekType != SeekType.SEEK_BAR) 10000L.millisToSeconds() else null,
    )
    postVideoEvent(EventActionName.SEEK, props)
}

/**
 * Every optional argument defaults to null or false, so each caller passes only the fields its
 * event needs. The seek, length and watched arguments arrive in milliseconds and are converted
 * here, while seekSeconds is passed through unchanged.
 */
fun VideoPlayerViewModel.createVideosPlayerProps(
    video: SessionVideoLoaded,
    includeExit: Boolean = false,
    seekType: SeekType? = null,
    seekFrom: Long? = null,
    seekTo: Long? = null,
    seekLength: Long? = null,
    seekDirection: SeekDirection? = null,
    seekSeconds: Double? = null,
    screenName: String? = null,
    viewingMode: AnalyticsPlayerViewingTransitionState.PlayerViewingMode? = null,
    includeExtras: Boolean = false,
    playbackSpeedType: PlaybackSpeedType? = null,
    watchedFrom: Long? = null,
    watchedTo: Long? = null,
    watchedDuration: Long? = null,
    totalVideos: Int? = null,
): AnalyticsPropsVideos {
    val videoModel = video.video
    // A null mute value counts as unmuted.
    val audioState = if (isMuted.value == true) AudioState.MUTE else AudioState.UNMUTE
    // The position is read once when the props are built, not when the event is sent; the
    // model's progress is the current video's (0 as it starts), the player may still hold the last.
    val position = progress.value.first.millisToSeconds()
    // Duration stays null while the total in progress is zero or negative, and playbackSpeed is
    // copied from the view model's current value.
    return AnalyticsPropsVideos(
        type = dominantVideoType,
        videoId = videoModel.id,
        screenName = screenName,
        videoTitle = videoModel.title,
        audioState = audioState,
        startTrigger =
            playerState?.startSource?.let {
                // This when is exhaustive over PlayerStartSource, so adding a start source fails
                // to compile until it is mapped. FRONT_CTR is reported as ENTRYPOINT.
                when (it) {
                    PlayerStartSource.WIDGET -> EventStartTrigger.WIDGET
                    PlayerStartSource.WIDGET_AUTO_PLAY -> EventStartTrigger.WIDGET_AUTO_PLAY
                    PlayerStartSource.NOTIFICATION -> EventStartTrigger.NOTIFICATION
                    PlayerStartSource.INLINE -> EventStartTrigger.INLINE
                    PlayerStartSource.DEEPLINK -> EventStartTrigger.DEEPLINK
                    PlayerStartSource.FRONT_CTR -> EventStartTrigger.ENTRYPOINT
                    PlayerStartSource.MOMENTS_CONTAINER -> EventStartTrigger.MOMENTS_CONTAINER
                }
            },
        eventStartTrigger = playerState?.seekPoint?.let(PlayerTriggerMapper::toStartTrigger),
        // The player hands each video the source of its end as it ends or the player closes.
        eventExitTrigger =
            (if (includeExit) videoModel.endProgressionTrigger else null)?.let(PlayerTriggerMapper::toExitTrigger),
        playbackPosition = position,
        duration = progress.value.second.takeIf { it > 0 }?.millisToSeconds(),
        seekType = seekType,
        seekFrom = seekFrom?.millisToSeconds(),
        seekTo = seekTo?.millisToSeconds(),
        seekLength = seekLength?.millisToSeconds(),
        seekDirection = seekDirection,
        seekSeconds = seekSeconds,
        orientation =
            playerState?.let {
                // The current screen orientation wins, with the default as fallback. Orientation
                // is null when both are null or there is no player state.
                when (it.screenOrientation ?: it.defaultScreenOrientation) {
                    PlayerOrientation.PORTRAIT -> BlazeAnalyticsOrientation.PORTRAIT
                    PlayerOrientation.LANDSCAPE -> BlazeAnalyticsOrientation.LANDSCAPE
                    null -> null
                }
            },
        // The content API's videos name no renditions: the dimensions are those the player
        // decoded, none before its first frame.
        videoDimensions =
            player.videoSize.takeIf { it.width > 0 }?.let {
                // Only the width is tested, and the model receives the width and height as
                // doubles. Its dimensions value is what the props store.
                AspectRatioDimensionModel(it.width.toDouble(), it.height.toDouble())
            }?.dimensions,
        orientationChangeTrigger =
            playerState?.orientationChangeSource?.let {
                // This when is also exhaustive, mapping each change source to the trigger of the
                // same name.
                when (it) {
                    OrientationChangeSource.DEVICE_ROTATION ->
                        BlazeVideoOrientationChangeTrigger.DEVICE_ROTATION
                    OrientationChangeSource.BUTTON ->
                        BlazeVideoOrientationChangeTrigger.BUTTON
                    OrientationChangeSource.INITIAL_REQUEST ->
                        BlazeVideoOrientationChangeTrigger.INITIAL_REQUEST
                }
            },
        customDataMap = if (ConfigRepository.configurations?.config?.analyticsAddExtraInfo == true) videoModel.extraInfo else null,
        playerViewingState =
            AnalyticsPlayerViewingTransitionState(
                viewingTransition = viewingTransition,
                playerViewingMode = viewingMode,
            ),
        mediaQueue = if (includeExtras) videoModel.extraInfo else null,
        playbackSpeedType = playbackSpeedType,
        playbackSpeed = playbackSpeed.value,
        watchedFrom = watchedFrom?.millisToSeconds(),
        watchedTo = watchedTo?.millisToSeconds(),
        watchedDuration = watchedDuration?.millisToSeconds(),
        totalVideos = totalVideos,
    )
}

/**
 * includeMediaQueue copies the video's extraInfo into mediaQueue. totalVideos is null when
 * UserActivitySync holds no totals.
 */
fun VideoPlayerViewModel.sendVideoStartEvent(includeMediaQueue: Boolean) {
    val videoLoaded = currentMediaSource()?.content as? SessionVideoLoaded ?: return
    postVideoEvent(
        EventActionName.VIDEO_START,
        createVideosPlayerProps(
            videoLoaded,
            includeExtras = includeMediaQueue,
            totalVideos = UserActivitySync.totalActivities?.videos,
        ),
    )
    // The broadcast is sent only after the analytics post and only if the current source has an
    // id. When the content is not a video, neither event is sent.
    val videoId = currentMediaSource()?.id ?: return
    BroadcastEventHandler.dispatchPlayerEvent(
        broadcastKey = sourceId,
        playerType = BlazePlayerType.VIDEOS,
        blazePlayerEvent = BlazePlayerEvent.OnVideoStart(OnVideoStartParams(videoId)),
        instanceId = null,
    )
}

/**
 * Only the end event passes includeExit, so only it carries the video's exit trigger.
 */
fun VideoPlayerViewModel.sendVideoEndEvent() {
    val videoLoaded = (currentMediaSource()?.content as? SessionVideoLoaded) ?: return
    // currentPage is used as the index of the current video in items.
    val currentMediaSourceIndex = currentPage
    // On the last item index + 1 is past the end and gives null, so the end event then carries no
    // next id.
    val nextMediaSource = items.getOrNull(currentMediaSourceIndex + 1)
    // The next item's id goes in screenName, not a screen name.
    postVideoEvent(
        EventActionName.VIDEO_END,
        createVideosPlayerProps(
            videoLoaded,
            includeExit = true,
            screenName = nextMediaSource?.id,
        ),
    )
}

/**
 * The position recorded is the one at the moment of the pause call.
 */
fun VideoPlayerViewModel.sendPlaybackPauseEvent() {
    val videoLoaded = currentMediaSource()?.content as? SessionVideoLoaded ?: return
    postVideoEvent(EventActionName.PLAYBACK_PAUSE, createVideosPlayerProps(videoLoaded))
}

/**
 * As with pause, the props are a snapshot built at call time.
 */
fun VideoPlayerViewModel.sendPlaybackPlayEvent() {
    val videoLoaded = currentMediaSource()?.content as? SessionVideoLoaded ?: return
    postVideoEvent(EventActionName.PLAYBACK_PLAY, createVideosPlayerProps(videoLoaded))
}
