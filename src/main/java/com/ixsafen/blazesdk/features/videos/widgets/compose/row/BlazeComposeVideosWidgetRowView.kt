package com.ixsafen.blazesdk.features.videos.widgets.compose.row

import android.view.ViewGroup

import androidx.annotation.Keep
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView

import com.ixsafen.blazesdk.features.videos.widgets.compose.BlazeComposeWidgetVideosStateHandler
import com.ixsafen.blazesdk.features.videos.widgets.row.BlazeVideosWidgetRowView
import com.ixsafen.blazesdk.style.widgets.WidgetScrollDirection
import com.ixsafen.blazesdk.style.widgets.scrollDirection

/**
 * A composable function that creates a wrapper around an [AndroidView] to display
 * a [BlazeVideosWidgetRowView] in a Jetpack Compose layout.
 *
 * **Important Note:** The widget's constraints (max width or height) should be
 * set using a [Modifier] in the composable. This will automatically pass the
 * constraints to the underlying [BlazeVideosWidgetRowView].
 * ```
 * BlazeComposeVideosWidgetRowView(
 *     modifier = Modifier.width(500.dp).height(500.dp),
 *     widgetVideosStateHandler = blazeComposeWidgetVideosStateHandler
 * )
 * ```
 * @param modifier A [Modifier] to be applied to the widget. This can set its
 * constraints, such as width and height.
 * @param widgetVideosStateHandler The state handler that manages the widget's content and state.
 * @param takeParentContentSize A flag to indicate whether the widget should take the
 *   content size of its parent.
 */
@Keep
@Composable
fun BlazeComposeVideosWidgetRowView(
    modifier: Modifier,
    widgetVideosStateHandler: BlazeComposeWidgetVideosStateHandler,
    takeParentContentSize: Boolean = false
) {
    CreateWidgetCompose(
        modifier = modifier,
        handler = widgetVideosStateHandler,
        takeParentContentSize = takeParentContentSize
    )
}

@Composable
private fun CreateWidgetCompose(
    modifier: Modifier,
    handler: BlazeComposeWidgetVideosStateHandler,
    takeParentContentSize: Boolean
) {
    // Reuse the view already held by the handler, otherwise create and initialize a new one
    val rowView = handler.widgetNativeView as? BlazeVideosWidgetRowView
        ?: BlazeVideosWidgetRowView(LocalContext.current).apply {
            // Kept on the handler before initialization so later recompositions reuse this view
            // rather than creating and initializing another.
            handler.widgetNativeView = this

            initWidget(
                widgetLayout = handler.widgetLayout,
                playerStyle = handler.playerStyle,
                dataSource = handler.dataSourceType,
                cachingLevel = handler.cachingLevel,
                widgetName = handler.widgetId,
                shouldOrderWidgetByReadStatus = handler.shouldOrderWidgetByReadStatus,
                widgetDelegate = handler.widgetDelegate,
                perItemStyleOverrides = handler.perItemStyleOverrides,
            )
        }

    // When the flag is false, the caller's modifier passes through unchanged and the view's layout
    // params are left as they are.
    val widgetModifier = if (takeParentContentSize) {
        val widgetLayout = handler.widgetLayout
        // The composed block assigns layout params when the modifier is materialized, and its size
        // modifier is appended after the caller's modifier.
        modifier.composed {
            when (widgetLayout.scrollDirection) {
                WidgetScrollDirection.HORIZONTAL -> {
                    // Horizontal: the view wraps its width and fills the parent's height, and the
                    // Compose width is sized to the view's minimum intrinsic width.
                    rowView.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    Modifier.width(IntrinsicSize.Min)
                }

                WidgetScrollDirection.VERTICAL -> {
                    // Vertical: the view fills the width and wraps its height, and wrapContentSize
                    // lets it measure at its own size inside the incoming constraints.
                    rowView.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    Modifier.wrapContentSize()
                }
            }
        }
    } else {
        modifier
    }

    AndroidView(
        factory = { rowView },
        modifier = widgetModifier,
        update = {}
    )
}
