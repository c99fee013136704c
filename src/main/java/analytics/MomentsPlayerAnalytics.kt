/*
 * Turns moments-player state into analytics events. Each track function branches on the current
 * playbackItem, builds a props object for a moment or an ad, and posts it through
 * AnalyticsEventTracker under the MOMENT or AD category, with referring props attached. Moment
 * props come from createMomentsPlayerProps. It reads shared view-model state (currentIndex,
 * isMuted, pageChangeFlow, args, the current media player) at the time of the call, so every value
 * reflects the player as it stands when the event fires. Ad props come mostly from the ad's
 * analyticsData. Interaction props are built and posted separately, without referring props, and
 * items that are neither moments nor ads produce no event.
 */
package analytics

import util.millisToSeconds
import app.cast.BroadcastEventHandler
import playback.PlaybackItem
import app.moments.ui.pickEntity
import app.useractivity.UserActivitySync
import analytics.tracking.AnalyticsEventTracker
import com.ixsafen.blazesdk.analytics.enums.AudioState
import com.ixsafen.blazesdk.analytics.enums.ContentType
import com.ixsafen.blazesdk.analytics.enums.EventActionName
import com.ixsafen.blazesdk.analytics.enums.EventCategoryType
import com.ixsafen.blazesdk.analytics.enums.EventExitTrigger
import com.ixsafen.blazesdk.analytics.enums.EventNavigationDirection
import com.ixsafen.blazesdk.analytics.enums.EventNavigationType
import com.ixsafen.blazesdk.analytics.enums.PlaybackActionMethod
import com.ixsafen.blazesdk.analytics.enums.PlaybackSpeedType
import com.ixsafen.blazesdk.analytics.enums.SeekDirection
import com.ixsafen.blazesdk.analytics.enums.SeekType
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsAd
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsInteraction
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsMoments
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsReferring
import com.ixsafen.blazesdk.delegates.models.BlazePlayerEvent
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.delegates.models.OnMomentStartParams
import com.ixsafen.blazesdk.players.models.PlayerExitSource
import com.ixsafen.blazesdk.players.models.PlayerState
import com.ixsafen.blazesdk.players.models.PlayerTriggerMapper
import com.ixsafen.blazesdk.shared.BlazeSDK

/**
 * Posts the start event for the current moment, or the view event for an ad.
 */
internal fun MomentsPlayerViewModel.trackMomentStart() {
    when (val item = playbackItem) {
        is PlaybackItem.MomentItem -> {
            // The player's items are its moments alone (it places no ads), so the index is the
            // current moment's position, and the total moment count goes out in the broadcast below.
            val momentCount = moments.size
            // The seek point stored in analyticsState becomes the moment start trigger through
            // PlayerTriggerMapper inside createMomentsPlayerProps, and a null seek point leaves
            // the trigger empty.
            val trigger = analyticsState.seekPoint
            // Two counts differ here: the props carry UserActivitySync's total moment count, which
            // may be null, while the broadcast uses the size of this player's list. currentIndex
            // fills both momentsIndex and playlistIndex, and withExtras adds the moment's
            // extraInfo as playlist metadata.
            val momentsAnalyticsProps =
                createMomentsPlayerProps(
                    item = item,
                    index = currentIndex,
                    seekPoint = trigger,
                    withExtras = true,
                    momentCount = UserActivitySync.totalActivities?.moments,
                )
            // The analytics event is posted even when the broadcast below is skipped, which
            // happens when currentMoment or its id is null.
            postMomentEvent(EventActionName.MOMENT_START, momentsAnalyticsProps)

            // Broadcast moment start event
            currentMoment?.id?.let { id ->
                BroadcastEventHandler.dispatchEvent(
                    context,
                    BlazePlayerType.MOMENTS,
                    BlazePlayerEvent.OnMomentStart(
                        OnMomentStartParams(id, currentIndex, momentCount)
                    ),
                    sourceId
                )
            }
        }
        is PlaybackItem.AdItem -> {
            // Ad views are recorded at every index: each posts AD_VIEW and calls onAdViewed.
            adNativeHandler.onAdViewed(item.ad)
            // No optional flags are set, so the AD_VIEW props carry no ad position, playback
            // position, exit trigger or action method.
            val adsAnalyticsProps =
                createMomentsPlayerAdProps(
                    item = item,
                )
            postAdEvent(EventActionName.AD_VIEW, adsAnalyticsProps)
        }
        else -> Unit
    }
}

/**
 * Posts the playlist start event for a moment item, with the stored seek point as its start
 * trigger; when the current item is an ad, nothing is posted.
 */
internal fun MomentsPlayerViewModel.trackPlaylistStart(){
    val trigger = analyticsState.seekPoint
    when (val item = playbackItem) {
        is PlaybackItem.MomentItem -> {
            val momentsAnalyticsProps =
                createMomentsPlayerProps(
                    item = item,
                    seekPoint = trigger,
                )
            postMomentEvent(EventActionName.MOMENTS_PLAYLIST_START, momentsAnalyticsProps)
        }
        else -> {}
    }
}

/**
 * Posts the exit event for whichever item is leaving. navigationType is always MANUAL here, and
 * the caller supplies only the direction.
 */
internal fun MomentsPlayerViewModel.trackMomentExit(navigationDirection: EventNavigationDirection){
    when (val item = playbackItem) {
        is PlaybackItem.MomentItem -> {
            // withAdPosition makes createMomentsPlayerProps ask adPosition() for its value at the
            // time the event is built.
            val momentsAnalyticsProps =
                createMomentsPlayerProps(
                    item = item,
                    navigationType = EventNavigationType.MANUAL,
                    navigationDirection = navigationDirection,
                    withAdPosition = true,
                )
            postMomentEvent(EventActionName.MOMENT_EXIT, momentsAnalyticsProps)
        }
        is PlaybackItem.AdItem -> {
            // Ad exits carry both the ad position and the playback position read from the progress
            // when the event is built.
            val adsAnalyticsProps =
                createMomentsPlayerAdProps(
                    item,
                    withPlaybackPosition = true,
                    withAdPosition = true,
                )
            postAdEvent(EventActionName.AD_EXIT, adsAnalyticsProps)
        }

        else -> {}
    }
}

/**
 * Posts a SEEK event for a moment item. seekFrom and seekTo arrive in milliseconds and are
 * converted to seconds inside createMomentsPlayerProps, so callers pass raw player positions.
 */
internal fun MomentsPlayerViewModel.trackSeek(
    seekType: SeekType,
    seekDirection: SeekDirection,
    seekFrom: Long,
    seekTo: Long,
){
    when (val item = playbackItem) {
        is PlaybackItem.MomentItem -> {
            // The step is fixed at 10000 ms whatever the seek type, and it goes out as seekAmount
            // for every type, SEEK_BAR included.
            val seekMs = 10000L
            val momentsAnalyticsProps =
                createMomentsPlayerProps(
                    item = item,
                    seekType = seekType,
                    seekDirection = seekDirection,
                    seekFrom = seekFrom,
                    seekTo = seekTo,
                    seekAmount = seekMs,
                    seekSeconds =
                        when(seekType){
                            // Because this when is used as a value, it must cover each SeekType,
                            // so adding a constant fails to compile until it gets a branch. Only
                            // the two tap-style types report seekSeconds; SEEK_BAR sends null.
                            SeekType.DOUBLE_TAP -> seekMs.millisToSeconds()
                            SeekType.SEEK_BUTTON -> seekMs.millisToSeconds()
                            SeekType.SEEK_BAR -> null
                        }
                )
            postMomentEvent(EventActionName.SEEK, momentsAnalyticsProps)
        }
        else -> {}
    }
}

/**
 * Posts the playlist exit event with exitSource mapped to the exit trigger by PlayerTriggerMapper;
 * nothing is posted when the current item is an ad.
 */
internal fun MomentsPlayerViewModel.trackPlaylistExit(exitTrigger: PlayerExitSource){
    when (val item = playbackItem) {
        is PlaybackItem.MomentItem -> {
            val momentsAnalyticsProps =
                createMomentsPlayerProps(
                    item = item,
                    exitSource = exitTrigger,
                )
            postMomentEvent(EventActionName.MOMENTS_PLAYLIST_EXIT, momentsAnalyticsProps)
        }
        else -> {}
    }
}

/**
 * A CTA click on a moment posts CTA_CLICK. On an ad, the native handler is told first and then
 * AD_CLICK is posted.
 */
internal fun MomentsPlayerViewModel.trackCtaClick() {
    when (val item = playbackItem) {
        is PlaybackItem.MomentItem -> {
            val momentsAnalyticsProps =
                createMomentsPlayerProps(
                    item = item,
                )
            postMomentEvent(EventActionName.CTA_CLICK, momentsAnalyticsProps)
        }
        is PlaybackItem.AdItem -> {
            adNativeHandler.onAdClicked()
            val adsAnalyticsProps =
                createMomentsPlayerAdProps(
                    item = item,
                )
            postAdEvent(EventActionName.AD_CLICK, adsAnalyticsProps)
        }
        else -> {}
    }
}

/**
 * Builds interaction props from the moment's interaction; when the moment has none, the
 * interaction id, answer and init data are all null. A null isMuted value reports UNMUTE, since
 * only true maps to MUTE. The method is sent as its value field rather than the enum itself.
 */
internal fun MomentsPlayerViewModel.createMomentPlayerInteractionProps(
    item: PlaybackItem.MomentItem,
    method: PlaybackActionMethod? = null,
): AnalyticsPropsInteraction {
    val moment = item.moment
    val isAudioMuted = if (isMuted.value == true) AudioState.MUTE else AudioState.UNMUTE
    return AnalyticsPropsInteraction(
        playerId = sourceId,
        playerProduct = ContentType.MOMENT,
        itemId = moment.id,
        itemTitle = moment.title,
        interactionId = moment.interaction?.id,
        interactionUserAnswer = moment.interaction?.userAnswer,
        interactionInitData = moment.interaction?.initData,
        playbackActionMethod = method?.value,
        audioState = isAudioMuted,
        playlist = if (!BlazeSDK.disableAnalytics) moment.extraInfo else null,
    )
}

/**
 * Interaction events go out under INTERACTION without referring props, unlike postMomentEvent and
 * postAdEvent.
 */
internal fun MomentsPlayerViewModel.postInteractionEvent(
    eventAction: EventActionName,
    interactionProps: AnalyticsPropsInteraction,
) {
    AnalyticsEventTracker.postEvent(
        eventAction,
        EventCategoryType.INTERACTION,
        interaction = interactionProps,
    )
}

/**
 * Builds the props shared by every moment event; callers pass only the parameters their event
 * needs, and the rest stay null. Timing inputs (seekFrom, seekTo, seekAmount, startMs, endMs,
 * watchedMs) are taken in milliseconds and each goes through millisToSeconds, so a caller must not
 * convert them first. index feeds momentsIndex only, while playlistIndex and playlistCurrentIndex
 * always come from currentIndex.
 */
internal fun MomentsPlayerViewModel.createMomentsPlayerProps(
    item: PlaybackItem.MomentItem,
    index: Int? = null,
    navigationType: EventNavigationType? = null,
    navigationDirection: EventNavigationDirection? = null,
    seekPoint: PlayerState.SeekPoint? = null,
    exitSource: PlayerExitSource? = null,
    method: PlaybackActionMethod? = null,
    withAdPosition: Boolean = false,
    sourceLabel: String? = null,
    withExtras: Boolean = false,
    seekType: SeekType? = null,
    seekDirection: SeekDirection? = null,
    seekFrom: Long? = null,
    seekTo: Long? = null,
    seekAmount: Long? = null,
    seekSeconds: Double? = null,
    playbackSpeedType: PlaybackSpeedType? = null,
    startMs: Long? = null,
    endMs: Long? = null,
    watchedMs: Long? = null,
    momentCount: Int? = null,
): AnalyticsPropsMoments {
    // pageChangeFlow holds the current position and length in milliseconds as a pair, and both
    // duration and the completion ratio need a positive length. With position 3000 and length
    // 12000 the ratio is 0.25; with length 0 both fields are null.
    val moment = item.moment
    // The same null-as-unmuted rule applies here. playbackSpeedFactor is read from the current
    // media player's parameters, so it is null when there is no player.
    val isAudioMuted = if (isMuted.value == true) AudioState.MUTE else AudioState.UNMUTE
    // followEntities is set only when the style names an entity type, the moment has an entity of
    // it, and BlazeSDK.followEntitiesInternal is not null. Otherwise it is null. The playlist
    // metadata is included only while analytics is enabled.
    return AnalyticsPropsMoments(
        playerId = sourceId,
        itemId = moment.id,
        itemTitle = moment.title,
        playlistIndex = currentIndex,
        momentsIndex = index,
        navigationType = navigationType,
        navigationDirection = navigationDirection,
        momentStartTrigger = seekPoint?.let { PlayerTriggerMapper.toStartTrigger(it) },
        momentExitTrigger = exitSource?.let { PlayerTriggerMapper.toExitTrigger(it) },
        duration = pageChangeFlow.value.second.takeIf { it > 0 }?.millisToSeconds(),
        adPosition = if (withAdPosition) adPosition() else null,
        playbackActionMethod = method,
        audioState = isAudioMuted,
        playlistCurrentIndex = currentIndex,
        playlist = if (!BlazeSDK.disableAnalytics) moment.extraInfo else null,
        playbackCompletionRatio = pageChangeFlow.value.let { (position, length) -> if (length > 0) position.toDouble() / length else null },
        widgetName = sourceLabel,
        source = sourceId,
        followEntities =
            (args.blazeMomentsPlayerStyle ?: BlazeSDK.defaultMomentsPlayerStyle).followEntity.entityType?.let { destinationEntityType ->
                moment.followEntities
                    .takeIf { BlazeSDK.followEntitiesInternal != null }
                    ?.let { playableFollowEntities ->
                        pickEntity(
                            playableFollowEntities,
                            destinationEntityType,
                        )
                    }?.let { followEntity ->
                        // Each entity type has its own key, so the result is a single-pair
                        // map. A team entity with id X becomes team_id mapped to X.
                        val key = "${followEntity.type}_id"
                        // The key is built from the entity type's string form, so the analytics
                        // key follows however that type prints.
                        mapOf(key to followEntity.entityId)
                    }
            },
        playlistAnalyticsMetadata = if (withExtras) moment.extraInfo else null,
        seekType = seekType,
        seekFrom = seekFrom?.millisToSeconds(),
        seekTo = seekTo?.millisToSeconds(),
        seekAmount = seekAmount?.millisToSeconds(),
        seekDirection = seekDirection,
        seekSeconds = seekSeconds,
        playbackSpeedType = playbackSpeedType,
        playbackSpeedFactor = currentMediaPlayer?.playbackParameters?.speed,
        startMs = startMs?.millisToSeconds(),
        endMs = endMs?.millisToSeconds(),
        watchedMs = watchedMs?.millisToSeconds(),
        momentCount = momentCount,
    )
}



/**
 * Each moment event carries referring props built anew from args at the time of posting.
 */
internal fun MomentsPlayerViewModel.postMomentEvent(
    eventAction: EventActionName,
    momentsProps: AnalyticsPropsMoments,
) {
    AnalyticsEventTracker.postEvent(
        eventAction,
        EventCategoryType.MOMENT,
        createReferringProps(),
        moments = momentsProps,
    )
}

/**
 * Works like postMomentEvent, but posts under the AD category with ad props.
 */
internal fun MomentsPlayerViewModel.postAdEvent(
    eventAction: EventActionName,
    adProps: AnalyticsPropsAd,
) {
    AnalyticsEventTracker.postEvent(
        eventAction,
        EventCategoryType.AD,
        createReferringProps(),
        ad = adProps,
    )
}

/**
 * Builds ad props. The vendor, campaign and advertiser fields come from the ad's analyticsData and
 * are all null when it is absent, while the insertion index and logic come from the ad itself. Cue
 * points and old pool are always null. playbackPosition, when requested, is the first value of
 * pageChangeFlow converted from milliseconds.
 */
internal fun MomentsPlayerViewModel.createMomentsPlayerAdProps(
    item: PlaybackItem.AdItem,
    trigger: EventExitTrigger? = null,
    method: PlaybackActionMethod? = null,
    withPlaybackPosition: Boolean = false,
    withAdPosition: Boolean = false,
): AnalyticsPropsAd {
    val ad = item.ad
    val isAudioMuted = if (isMuted.value == true) AudioState.MUTE else AudioState.UNMUTE
    val currentMoment = (playbackItem as? PlaybackItem.MomentItem)?.moment
    return AnalyticsPropsAd(
        playerId = sourceId,
        adPosition = if (withAdPosition) adPosition() else null,
        adCuePoints = null,
        adOldPool = null,
        playbackPosition = if (withPlaybackPosition) pageChangeFlow.value.first.millisToSeconds() else null,
        adId = currentMoment?.id,
        adTitle = currentMoment?.title,
        adExitTrigger = trigger,
        playbackActionMethod = method,
        audioState = isAudioMuted,
        playerItemType = ContentType.MOMENT,
        playlist = if (!BlazeSDK.disableAnalytics) currentMoment?.extraInfo else null,
        adVendor = ad.analyticsData?.adServer,
        adLineName = ad.analyticsData?.campaignName,
        adLineId = ad.analyticsData?.campaignId,
        advertiserId = ad.analyticsData?.advertiserId,
        advertiserName = ad.analyticsData?.advertiserName,
        adInsertionIndex = ad.adIndex,
        adInsertionLogic = ad.adInsertionLogicForAnalytics,
    )
}

/**
 * screenName is the entry point's name in lower case, and widgetId reuses sourceId, the same value
 * sent as playerId in the moment and ad props.
 */
internal fun MomentsPlayerViewModel.createReferringProps(): AnalyticsPropsReferring {
    val referringWidget = args.widgetType
    return AnalyticsPropsReferring(
        screenName = args.playerEntryPoint.name.lowercase(),
        widgetType = referringWidget,
        widgetId = sourceId,
    )
}
