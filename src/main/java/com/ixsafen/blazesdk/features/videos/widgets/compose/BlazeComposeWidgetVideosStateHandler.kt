/*
 * Bundles the read-only inputs a Compose videos widget is built from with the one mutable slot for
 * the view it made. The playerStyle default is read from BlazeSDK when the handler is constructed,
 * so a later setDefaultVideosPlayerStyle call does not reach handlers that already exist.
 */
package com.ixsafen.blazesdk.features.videos.widgets.compose

import android.view.View
import androidx.annotation.Keep
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.delegates.BlazeWidgetDelegate
import com.ixsafen.blazesdk.prefetch.models.BlazeCachingLevel
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.style.players.videos.BlazeVideosPlayerStyle
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemCustomMapping
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemStyleOverrides
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout

/**
 * What a Compose videos widget is made with, and the widget view it made ([widgetNativeView]),
 * which recompositions reuse.
 */
@Keep
class BlazeComposeWidgetVideosStateHandler(
    val widgetId: String,
    val widgetLayout: BlazeWidgetLayout,
    val dataSourceType: BlazeDataSourceType,
    val widgetDelegate: BlazeWidgetDelegate,
    val playerStyle: BlazeVideosPlayerStyle = BlazeSDK.defaultVideosPlayerStyle,
    val cachingLevel: BlazeCachingLevel = BlazeCachingLevel.DEFAULT,
    val shouldOrderWidgetByReadStatus: Boolean = true,
    val perItemStyleOverrides: Map<BlazeWidgetItemCustomMapping, BlazeWidgetItemStyleOverrides> = emptyMap(),
) {
    /**
     * Null until the widget's view is stored here; this class never resets it.
     */
    var widgetNativeView: View? = null
}
