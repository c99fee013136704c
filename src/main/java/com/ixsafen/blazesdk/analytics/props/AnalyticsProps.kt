package com.ixsafen.blazesdk.analytics.props

import androidx.annotation.Keep

/** Where an event comes from: the screen or player, the widget type, the source's id. */
@Keep
data class AnalyticsPropsReferring(
    val referring_screen: String? = null,
    val widget_type: String? = null,
    val source_id: String? = null,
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
    val interaction_id: String? = null,
    val story_id: String? = null,
    val page_id: String? = null,
    val playback_action_method: String? = null,
    val answer: String? = null,
)

/** A moment's part of an event (no player raises one yet). */
@Keep
class AnalyticsPropsMoments

/** A video's part of an event (no player raises one yet). */
@Keep
class AnalyticsPropsVideos

/** A widget's part of an event (no widget raises one yet). */
@Keep
class AnalyticsPropsWidget
