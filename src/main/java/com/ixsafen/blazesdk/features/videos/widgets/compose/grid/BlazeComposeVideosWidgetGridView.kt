package com.ixsafen.blazesdk.features.videos.widgets.compose.grid

import androidx.annotation.Keep
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView

import com.ixsafen.blazesdk.features.videos.widgets.compose.BlazeComposeWidgetVideosStateHandler
import com.ixsafen.blazesdk.features.videos.widgets.grid.BlazeVideosWidgetGridView

/**
 * A Composable function that incorporates a videos Grid widget into a Jetpack Compose layout.
 * This function hosts a traditional [BlazeVideosWidgetGridView] widget inside an [AndroidView].
 *
 * **Key Usage Note:**
 * The widget's constraints (maximum width and height) must be explicitly set using
 * a [Modifier]. For example:
 * ```
 * BlazeComposeVideosWidgetGridView(
 *     modifier = Modifier.width(500.dp).height(500.dp),
 *     widgetVideosStateHandler = blazeComposeWidgetVideosStateHandler
 * )
 * ```
 * These constraints will propagate to the internal [BlazeVideosWidgetGridView].
 *
 * @param modifier A [Modifier] to be applied to the widget. This can set its
 *   size, position, or other stylistic properties.
 * @param widgetVideosStateHandler An instance of [BlazeComposeWidgetVideosStateHandler] that
 *   manages the state and business logic for the widget.
 */
@Keep
@Composable
fun BlazeComposeVideosWidgetGridView(
    modifier: Modifier,
    widgetVideosStateHandler: BlazeComposeWidgetVideosStateHandler
) {
    // Reuse the view already held by the handler, otherwise create and initialize a new one
    val gridView = widgetVideosStateHandler.widgetNativeView as? BlazeVideosWidgetGridView
        ?: BlazeVideosWidgetGridView(LocalContext.current).apply {
            // Stored before initWidget runs so the handler keeps this view across recompositions,
            // and the lookup above returns it next time instead of building a second grid.
            widgetVideosStateHandler.widgetNativeView = this

            // Runs only for a newly created view. Handler values changed afterwards never reach an
            // existing grid, because update below is empty.
            initWidget(
                widgetLayout = widgetVideosStateHandler.widgetLayout,
                playerStyle = widgetVideosStateHandler.playerStyle,
                dataSource = widgetVideosStateHandler.dataSourceType,
                cachingLevel = widgetVideosStateHandler.cachingLevel,
                widgetName = widgetVideosStateHandler.widgetId,
                shouldOrderWidgetByReadStatus = widgetVideosStateHandler.shouldOrderWidgetByReadStatus,
                widgetDelegate = widgetVideosStateHandler.widgetDelegate,
                perItemStyleOverrides = widgetVideosStateHandler.perItemStyleOverrides,
            )
        }

    // The factory returns the view built above rather than constructing one, so the instance held
    // by the handler is the one that gets attached.
    AndroidView(
        factory = { gridView },
        modifier = modifier,
        update = {}
    )
}
