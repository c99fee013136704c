/*
 * Hosts a stories row widget inside Compose. The public composable delegates to
 * CreateWidgetCompose, which reuses the BlazeStoriesWidgetRowView cached on the state handler or
 * creates one. A new view is stored on the handler and initialized once from the handler's
 * settings, then wrapped in AndroidView. When withLayout is set, the modifier is first passed
 * through applyWidgetLayout along with the view and the handler's widget layout.
 */
package com.ixsafen.blazesdk.features.stories.widgets.compose.row

import androidx.annotation.Keep
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView

import com.ixsafen.blazesdk.features.stories.widgets.compose.BlazeComposeWidgetStoriesStateHandler
import com.ixsafen.blazesdk.features.stories.widgets.row.BlazeStoriesWidgetRowView

import widgetlayout.applyWidgetLayout

/**
 * With withLayout left at its default of false, the caller's modifier reaches the AndroidView
 * unchanged.
 */
@Keep
@Composable
fun BlazeComposeStoriesWidgetRowView(
    modifier: Modifier,
    widgetStoriesStateHandler: BlazeComposeWidgetStoriesStateHandler,
    withLayout: Boolean = false
) {
    CreateWidgetCompose(modifier, widgetStoriesStateHandler, withLayout)
}

// No updates are applied to the existing view
private fun onRowViewUpdate(widget: BlazeStoriesWidgetRowView) {}

@Composable
internal fun CreateWidgetCompose(
    modifier: Modifier,
    widgetStoriesStateHandler: BlazeComposeWidgetStoriesStateHandler,
    withLayout: Boolean
) {
    // A cached view that is not a row view, such as a grid view, is discarded and replaced. The
    // new view is assigned to the handler before initWidget runs, so the next recomposition finds
    // it and skips creation.
    val view = (widgetStoriesStateHandler.widgetNativeView as? BlazeStoriesWidgetRowView) ?: run {
        BlazeStoriesWidgetRowView(LocalContext.current).also { rowView ->
            widgetStoriesStateHandler.widgetNativeView = rowView
            rowView.initWidget(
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

    // Applies the widget layout to the modifier when requested
    val modifier = if (withLayout) modifier.applyWidgetLayout(view, widgetStoriesStateHandler.widgetLayout)
    else modifier

    // The factory returns the cached view, so the same instance is shown across recompositions.
    // Because onRowViewUpdate does nothing, settings changed on the handler after creation are not
    // applied.
    AndroidView(
        modifier = modifier,
        factory = { view },
        update = ::onRowViewUpdate
    )
}
