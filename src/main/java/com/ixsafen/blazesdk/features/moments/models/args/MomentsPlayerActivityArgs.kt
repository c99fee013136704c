package com.ixsafen.blazesdk.features.moments.models.args

import android.os.Parcelable
import com.ixsafen.blazesdk.features.moments.models.ui.MomentsPlaybackUiModel
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.shared.models.BlazeEntryPointTriggerSource
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerStyle
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

/**
 * The moments player activity's intent extra ("momentsPlayerActivityArgs"): the style,
 * the player's source id ([uiSlidesUrl], under which the SDK keeps its moments), the entry moment
 * ([apiSlidesUrl]) that it starts from when [startFirstSlideForEntry], the widget that opened it,
 * what opened it ([playerEntryPoint]) and the loop behaviour ([playerInteractionOptions]). The
 * style and the playback model are not Parcelable: they travel as raw values, serialized.
 */
@Parcelize
data class MomentsPlayerActivityArgs(
    val blazeMomentsPlayerStyle: @RawValue BlazeMomentsPlayerStyle?,
    val uiSlidesUrl: String,
    val apiSlidesUrl: String?,
    val deeplinkUrl: String?,
    val widgetType: String?,
    val widgetDataRetriever: String?,
    val blazeMomentsAdsConfigType: String?,
    val widgetLayout: String?,
    val startFirstSlideForEntry: Boolean,
    val cachingLevel: BlazeCachingLevel,
    val preventAutoAccessibilityText: Boolean,
    val showCloseButtonForAccessibility: Boolean,
    val playerEntryPoint: BlazeEntryPointTriggerSource,
    val playerInteractionOptions: @RawValue MomentsPlaybackUiModel,
) : Parcelable
