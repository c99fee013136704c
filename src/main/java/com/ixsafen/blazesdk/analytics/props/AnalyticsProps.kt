package com.ixsafen.blazesdk.analytics.props

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.ixsafen.blazesdk.analytics.enums.AudioState
import com.ixsafen.blazesdk.analytics.enums.BlazeAnalyticsOrientation
import com.ixsafen.blazesdk.analytics.enums.BlazeVideoOrientationChangeTrigger
import com.ixsafen.blazesdk.analytics.enums.ContentType
import com.ixsafen.blazesdk.analytics.enums.EventExitTrigger
import com.ixsafen.blazesdk.analytics.enums.EventNavigationDirection
import com.ixsafen.blazesdk.analytics.enums.EventNavigationType
import com.ixsafen.blazesdk.analytics.enums.EventStartTrigger
import com.ixsafen.blazesdk.analytics.enums.PlaybackActionMethod
import com.ixsafen.blazesdk.analytics.enums.PlaybackSpeedType
import com.ixsafen.blazesdk.analytics.enums.SeekDirection
import com.ixsafen.blazesdk.analytics.enums.SeekType
import com.ixsafen.blazesdk.analytics.models.AnalyticsPlayerViewingTransitionState
import com.ixsafen.blazesdk.players.contracts.VideoType

/** Where an event comes from: the screen or player, the widget type, the source's id. */
@Keep
data class AnalyticsPropsReferring(
    @SerializedName("referring_screen") val screenName: String? = null,
    @SerializedName("widget_type") val widgetType: String? = null,
    @SerializedName("source_id") val widgetId: String? = null,
)

/** A story page's part of an event. */
@Keep
data class AnalyticsPropsStory(
    val story_id: String? = null,
    val story_title: String? = null,
    val page_id: String? = null,
    val page_index: Int? = null,
    val page_count: Int? = null,
    val custom_action_button_name: String? = null,
    val playback_action_method: String? = null,
)

/** An interaction's part of an event. */
@Keep
data class AnalyticsPropsInteraction(
    @SerializedName("interaction_id") val interactionId: String? = null,
    val story_id: String? = null,
    val page_id: String? = null,
    @SerializedName("playback_action_method") val playbackActionMethod: String? = null,
    @SerializedName("answer") val interactionUserAnswer: String? = null,
    @SerializedName("player_id") val playerId: String? = null,
    @SerializedName("player_product") val playerProduct: ContentType? = null,
    @SerializedName("item_id") val itemId: String? = null,
    @SerializedName("item_title") val itemTitle: String? = null,
    @SerializedName("interaction_init_data") val interactionInitData: String? = null,
    @SerializedName("audio_state") val audioState: AudioState? = null,
    @SerializedName("playlist") val playlist: Map<String, String>? = null,
)

/** A moment's part of an event: the moment, its place in the player, how it was reached or left, a seek. */
@Keep
data class AnalyticsPropsMoments(
    @SerializedName("player_id") val playerId: String? = null,
    @SerializedName("item_id") val itemId: String? = null,
    @SerializedName("item_title") val itemTitle: String? = null,
    @SerializedName("playlist_index") val playlistIndex: Int? = null,
    @SerializedName("moments_index") val momentsIndex: Int? = null,
    @SerializedName("navigation_type") val navigationType: EventNavigationType? = null,
    @SerializedName("navigation_direction") val navigationDirection: EventNavigationDirection? = null,
    @SerializedName("moment_start_trigger") val momentStartTrigger: EventStartTrigger? = null,
    @SerializedName("moment_exit_trigger") val momentExitTrigger: EventExitTrigger? = null,
    @SerializedName("duration") val duration: Double? = null,
    @SerializedName("ad_position") val adPosition: Int? = null,
    @SerializedName("playback_action_method") val playbackActionMethod: PlaybackActionMethod? = null,
    @SerializedName("audio_state") val audioState: AudioState? = null,
    @SerializedName("playlist_current_index") val playlistCurrentIndex: Int? = null,
    @SerializedName("playlist") val playlist: Map<String, String>? = null,
    @SerializedName("playback_completion_ratio") val playbackCompletionRatio: Double? = null,
    @SerializedName("widget_name") val widgetName: String? = null,
    @SerializedName("source") val source: String? = null,
    @SerializedName("follow_entities") val followEntities: Map<String, String?>? = null,
    @SerializedName("playlist_analytics_metadata") val playlistAnalyticsMetadata: Map<String, String>? = null,
    @SerializedName("seek_type") val seekType: SeekType? = null,
    @SerializedName("seek_from") val seekFrom: Double? = null,
    @SerializedName("seek_to") val seekTo: Double? = null,
    @SerializedName("seek_amount") val seekAmount: Double? = null,
    @SerializedName("seek_direction") val seekDirection: SeekDirection? = null,
    @SerializedName("seek_seconds") val seekSeconds: Double? = null,
    @SerializedName("playback_speed_type") val playbackSpeedType: PlaybackSpeedType? = null,
    @SerializedName("playback_speed_factor") val playbackSpeedFactor: Float? = null,
    @SerializedName("start_ms") val startMs: Double? = null,
    @SerializedName("end_ms") val endMs: Double? = null,
    @SerializedName("watched_ms") val watchedMs: Double? = null,
    @SerializedName("moment_count") val momentCount: Int? = null,
)

/** A video's part of an event: the video, how it plays and was reached, a seek's move; times in seconds. */
@Keep
data class AnalyticsPropsVideos(
    @SerializedName("type") val type: VideoType? = null,
    @SerializedName("video_id") val videoId: String? = null,
    @SerializedName("screen_name") val screenName: String? = null,
    @SerializedName("video_title") val videoTitle: String? = null,
    @SerializedName("audio_state") val audioState: AudioState? = null,
    @SerializedName("start_trigger") val startTrigger: EventStartTrigger? = null,
    @SerializedName("event_start_trigger") val eventStartTrigger: EventStartTrigger? = null,
    @SerializedName("event_exit_trigger") val eventExitTrigger: EventExitTrigger? = null,
    @SerializedName("playback_position") val playbackPosition: Double? = null,
    @SerializedName("duration") val duration: Double? = null,
    @SerializedName("seek_type") val seekType: SeekType? = null,
    @SerializedName("seek_from") val seekFrom: Double? = null,
    @SerializedName("seek_to") val seekTo: Double? = null,
    @SerializedName("seek_length") val seekLength: Double? = null,
    @SerializedName("seek_direction") val seekDirection: SeekDirection? = null,
    @SerializedName("seek_seconds") val seekSeconds: Double? = null,
    @SerializedName("orientation") val orientation: BlazeAnalyticsOrientation? = null,
    @SerializedName("video_dimensions") val videoDimensions: String? = null,
    @SerializedName("orientation_change_trigger") val orientationChangeTrigger: BlazeVideoOrientationChangeTrigger? = null,
    @SerializedName("custom_data_map") val customDataMap: Map<String, String>? = null,
    @SerializedName("player_viewing_state") val playerViewingState: AnalyticsPlayerViewingTransitionState? = null,
    @SerializedName("media_queue") val mediaQueue: Map<String, String>? = null,
    @SerializedName("playback_speed_type") val playbackSpeedType: PlaybackSpeedType? = null,
    @SerializedName("playback_speed") val playbackSpeed: Float? = null,
    @SerializedName("watched_from") val watchedFrom: Double? = null,
    @SerializedName("watched_to") val watchedTo: Double? = null,
    @SerializedName("watched_duration") val watchedDuration: Double? = null,
    @SerializedName("total_videos") val totalVideos: Int? = null,
)

/** A widget's part of an event (no widget raises one yet). */
@Keep
class AnalyticsPropsWidget
