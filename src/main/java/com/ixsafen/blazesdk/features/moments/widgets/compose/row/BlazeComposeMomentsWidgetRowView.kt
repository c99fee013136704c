/*
 * Shows a row moments widget in Compose by hosting a native BlazeMomentsWidgetRowView through
 * AndroidView. The view is kept on the state handler so that later compositions reuse it. The
 * caller's modifier can optionally be extended with a layout modifier built from the handler's
 * widget layout and that same view.
 */
package com.ixsafen.blazesdk.features.moments.widgets.compose.row

import androidx.annotation.Keep
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView

import com.ixsafen.blazesdk.features.moments.widgets.compose.BlazeComposeWidgetMomentsStateHandler
import com.ixsafen.blazesdk.features.moments.widgets.row.BlazeMomentsWidgetRowView

import widgetlayout.BlazeWidgetLayoutModifier

@Suppress("FunctionName")
@Keep
@Composable
fun BlazeComposeMomentsWidgetRowView(
    modifier: Modifier,
    widgetMomentsStateHandler: BlazeComposeWidgetMomentsStateHandler,
    applyLayout: Boolean = false
) {
    // The public entry point only forwards to the private helper; applyLayout is false unless the
    // caller sets it.
    CreateWidgetCompose(
        modifier = modifier,
        widgetMomentsStateHandler = widgetMomentsStateHandler,
        applyLayout = applyLayout,
    )
}

@Composable
private fun CreateWidgetCompose(
    modifier: Modifier,
    widgetMomentsStateHandler: BlazeComposeWidgetMomentsStateHandler,
    applyLayout: Boolean,
) {
    // If the stored view is missing or is not a row view (for example a grid view), a new row view
    // is created and stored on the handler.
    val nativeView = widgetMomentsStateHandler.widgetNativeView as? BlazeMomentsWidgetRowView
        ?: run {
            BlazeMomentsWidgetRowView(LocalContext.current).also { view ->
                widgetMomentsStateHandler.widgetNativeView = view
                // Configuration is read from the handler once, here, and is not reapplied to a
                // cached view.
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

    // When applyLayout is true, BlazeWidgetLayoutModifier receives the widget layout and the
    // resolved native view, so it acts on the same instance that AndroidView hosts; composed
    // builds it during composition.
    val measureModifier = if (applyLayout) {
        modifier.composed(
            factory = BlazeWidgetLayoutModifier(
                widgetMomentsStateHandler.widgetLayout,
                nativeView
            )
        )
    } else {
        // When applyLayout is false, the caller's modifier is passed through unchanged.
        modifier
    }

    // The factory hands back the cached view and update is a no-op, so recomposition leaves the
    // native widget as it is.
    AndroidView(
        modifier = measureModifier,
        factory = { nativeView },
        update = {
            // no-op
        }
    )
}
