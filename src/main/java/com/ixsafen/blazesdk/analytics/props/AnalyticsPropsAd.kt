package com.ixsafen.blazesdk.analytics.props

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.ixsafen.blazesdk.analytics.enums.AudioState
import com.ixsafen.blazesdk.analytics.enums.ContentType
import com.ixsafen.blazesdk.analytics.enums.EventExitTrigger
import com.ixsafen.blazesdk.analytics.enums.PlaybackActionMethod

/** The ad part of an analytics event. */
@Keep
data class AnalyticsPropsAd(
    val branchKey: String? = null,
    val cardId: String? = null,
    val cardName: String? = null,
    val contentType: ContentType? = null,
    val contentName: String? = null,
    val adUnitId: String? = null,
    @SerializedName("player_id") val playerId: String? = null,
    @SerializedName("ad_position") val adPosition: Int? = null,
    @SerializedName("ad_cue_points") val adCuePoints: List<Double>? = null,
    @SerializedName("ad_old_pool") val adOldPool: Boolean? = null,
    @SerializedName("playback_position") val playbackPosition: Double? = null,
    @SerializedName("ad_id") val adId: String? = null,
    @SerializedName("ad_title") val adTitle: String? = null,
    @SerializedName("ad_exit_trigger") val adExitTrigger: EventExitTrigger? = null,
    @SerializedName("playback_action_method") val playbackActionMethod: PlaybackActionMethod? = null,
    @SerializedName("audio_state") val audioState: AudioState? = null,
    @SerializedName("player_item_type") val playerItemType: ContentType? = null,
    @SerializedName("playlist") val playlist: Map<String, String>? = null,
    @SerializedName("ad_vendor") val adVendor: String? = null,
    @SerializedName("ad_line_name") val adLineName: String? = null,
    @SerializedName("ad_line_id") val adLineId: String? = null,
    @SerializedName("advertiser_id") val advertiserId: String? = null,
    @SerializedName("advertiser_name") val advertiserName: String? = null,
    @SerializedName("ad_insertion_index") val adInsertionIndex: Int? = null,
    @SerializedName("ad_insertion_logic") val adInsertionLogic: String? = null,
)
