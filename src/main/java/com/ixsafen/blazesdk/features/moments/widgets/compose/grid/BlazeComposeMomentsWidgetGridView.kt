/*
 * Shows a grid moments widget in Compose by hosting a native BlazeMomentsWidgetGridView through
 * AndroidView. The native view is created once and stored on the state handler. Later compositions
 * then reuse that same configured instance instead of building a new one.
 */
package com.ixsafen.blazesdk.features.moments.widgets.compose.grid

import androidx.annotation.Keep
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView

import com.ixsafen.blazesdk.features.moments.widgets.compose.BlazeComposeWidgetMomentsStateHandler
import com.ixsafen.blazesdk.features.moments.widgets.grid.BlazeMomentsWidgetGridView

/**
 * A Jetpack Compose component for displaying a Grid Moments widget.
 *
 * @param modifier The Modifier to be applied to the widget.
 * @param widgetMomentsStateHandler The state handler for managing widget moments state.
 */
@Suppress("FunctionName")
@Keep
@Composable
fun BlazeComposeMomentsWidgetGridView(
    modifier: Modifier,
    widgetMomentsStateHandler: BlazeComposeWidgetMomentsStateHandler
) {
    // The as? cast gives null when no view is stored yet or when the stored one is another type,
    // such as a row view; in that case a new grid view is built and replaces it on the handler.
    val nativeView = widgetMomentsStateHandler.widgetNativeView as? BlazeMomentsWidgetGridView ?: run {
        BlazeMomentsWidgetGridView(LocalContext.current).also { view ->
            widgetMomentsStateHandler.widgetNativeView = view
            // initWidget runs only when the view is created, so handler values changed later do
            // not reach a view that already exists.
            view.initWidget(
                widgetLayout = widgetMomentsStateHandler.widgetLayout,
                playerStyle = widgetMomentsStateHandler.playerStyle,
                dataSource = widgetMomentsStateHandler.dataSourceType,
                widgetCachingLevel = widgetMomentsStateHandler.cachingLevel,
                widgetName = widgetMomentsStateHandler.widgetId,
                shouldPreferUnwatched = widgetMomentsStateHandler.shouldOrderWidgetByReadStatus,
                delegate = widgetMomentsStateHandler.widgetDelegate,
                itemStylesOverrides = widgetMomentsStateHandler.perItemStyleOverrides,
                playbackConfiguration = widgetMomentsStateHandler.playbackConfiguration,
            )
        }
    }

    // The factory returns the cached instance and update is empty, so recomposition neither
    // rebuilds nor reconfigures the native view.
    AndroidView(
        modifier = modifier,
        factory = { nativeView },
        update = {
            // no-op
        }
    )
}
