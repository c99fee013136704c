package com.ixsafen.blazesdk.features.stories.models.args

import android.os.Parcelable
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.shared.models.BlazeEntryPointTriggerSource
import com.ixsafen.blazesdk.style.players.stories.BlazeFenviLixStyle
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

/**
 * The stories player host view's arguments, taken from StoriesPlayerActivityArgs: the style, the key of
 * the loaded stories ([tags]), the entry story ([storyId], else [storyIndex]) and page
 * ([storyItemToTrack]), and what opened it ([storyPlacement]). The style is not Parcelable: it
 * travels as a raw value, within the process.
 */
@Parcelize
internal data class StoriesPlayerArgs(
    val style: @RawValue BlazeFenviLixStyle,
    val tags: String,
    val storyId: String?,
    val storyIndex: Int,
    val widgetType: String?,
    val stateTracking: Boolean,
    val adsConfigType: String?,
    val cachingLevel: BlazeCachingLevel,
    val sdkConfiguration: String?,
    val sdkExtraConfigData: String?,
    val flipHorizontal: Boolean,
    val storyItemToTrack: String?,
    val storyPlacement: BlazeEntryPointTriggerSource,
) : Parcelable
