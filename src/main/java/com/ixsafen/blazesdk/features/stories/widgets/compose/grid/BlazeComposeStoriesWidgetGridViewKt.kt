/*
 * Hosts a stories grid widget inside Compose by wrapping a BlazeStoriesWidgetGridView in
 * AndroidView. The native view is cached on the state handler, so recompositions and re-entries
 * into composition reuse the same initialized view instead of building a new one.
 */
package com.ixsafen.blazesdk.features.stories.widgets.compose.grid

import androidx.annotation.Keep
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView

import com.ixsafen.blazesdk.features.stories.widgets.compose.BlazeComposeWidgetStoriesStateHandler
import com.ixsafen.blazesdk.features.stories.widgets.grid.BlazeStoriesWidgetGridView

@Keep
@Composable
fun BlazeComposeStoriesWidgetGridView(
    modifier: Modifier,
    widgetStoriesStateHandler: BlazeComposeWidgetStoriesStateHandler
) {
    // A stored view of another type, such as a row view, fails the safe cast and is replaced by a
    // new grid view that overwrites the handler's field.
    val view = (widgetStoriesStateHandler.widgetNativeView as? BlazeStoriesWidgetGridView) ?: run {
        BlazeStoriesWidgetGridView(LocalContext.current).also { gridView ->
            widgetStoriesStateHandler.widgetNativeView = gridView
            // The handler's configuration is read only here, when the view is created, so later
            // changes to those handler fields do not reach an existing view.
            gridView.initWidget(
                widgetLayout = widgetStoriesStateHandler.widgetLayout,
                playerStyle = widgetStoriesStateHandler.playerStyle,
                dataSource = widgetStoriesStateHandler.dataSourceType,
                cachingLevel = widgetStoriesStateHandler.cachingLevel,
                widgetId = widgetStoriesStateHandler.widgetId,
                widgetDelegate = widgetStoriesStateHandler.widgetDelegate,
                shouldOrderStoriesWidgetByReadStatus = widgetStoriesStateHandler.shouldOrderWidgetByReadStatus,
                perItemStyleOverrides = widgetStoriesStateHandler.perItemStyleOverrides,
            )
        }
    }

    // No updates are applied to the existing view
    fun onGridViewUpdate(view: BlazeStoriesWidgetGridView) {
    }

    // The factory hands back the cached instance instead of constructing one, and the empty update
    // leaves that instance untouched on recomposition.
    AndroidView(
        modifier = modifier,
        factory = { view },
        update = ::onGridViewUpdate
    )
}
