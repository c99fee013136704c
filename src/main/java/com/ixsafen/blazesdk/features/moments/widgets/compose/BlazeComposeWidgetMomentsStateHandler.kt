/*
 * Holds everything a Compose moments widget is built from. The id, layout, data source and
 * delegate must be given. The rest have defaults: the SDK's default moments player style, the
 * default caching level, ordering by read status on, no per-item style overrides and no playback
 * configuration. Every input is read-only after construction.
 */
package com.ixsafen.blazesdk.features.moments.widgets.compose

import android.view.View
import androidx.annotation.Keep
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.delegates.BlazeWidgetDelegate
import com.ixsafen.blazesdk.features.moments.models.configuration.BlazeMomentsPlaybackConfiguration
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerStyle
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemCustomMapping
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemStyleOverrides
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout

/**
 * What a Compose moments widget is made with, and the widget view it made ([widgetNativeView]),
 * which recompositions reuse.
 */
@Keep
class BlazeComposeWidgetMomentsStateHandler(
    val widgetId: String,
    val widgetLayout: BlazeWidgetLayout,
    val dataSourceType: BlazeDataSourceType,
    val widgetDelegate: BlazeWidgetDelegate,
    val playerStyle: BlazeMomentsPlayerStyle = BlazeSDK.defaultMomentsPlayerStyle,
    val cachingLevel: BlazeCachingLevel = BlazeCachingLevel.DEFAULT,
    val shouldOrderWidgetByReadStatus: Boolean = true,
    val perItemStyleOverrides: Map<BlazeWidgetItemCustomMapping, BlazeWidgetItemStyleOverrides> = emptyMap(),
    val playbackConfiguration: BlazeMomentsPlaybackConfiguration? = null,
) {
    /**
     * Starts null. It is the only member that can change after the handler is constructed.
     */
    var widgetNativeView: View? = null
}
