package com.ixsafen.blazesdk.features.videos.models.args

import android.os.Parcelable
import com.ixsafen.blazesdk.features.videos.models.configuration.BlazeVideosPlaybackConfiguration
import com.ixsafen.blazesdk.shared.models.BlazeEntryPointTriggerSource
import com.ixsafen.blazesdk.style.players.videos.BlazeVideosPlayerStyle
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

/**
 * The videos player activity's intent extra ("videosPlayerActivityArgs"): the style, the player's
 * source id (under which the SDK keeps its videos), the entry video, the playback configuration
 * and what opened it. The style and the configuration travel as raw values, within the process.
 */
@Parcelize
data class VideosPlayerActivityArgs(
    val blazeVideosPlayerStyle: @RawValue BlazeVideosPlayerStyle,
    val sourceId: String,
    val startingVideoId: String?,
    val playbackConfiguration: @RawValue BlazeVideosPlaybackConfiguration,
    val playerEntryPoint: BlazeEntryPointTriggerSource,
) : Parcelable
