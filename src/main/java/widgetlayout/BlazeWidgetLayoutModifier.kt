package widgetlayout

import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetLayout
import com.ixsafen.blazesdk.style.widgets.WidgetScrollDirection
import com.ixsafen.blazesdk.style.widgets.scrollDirection

/**
 * Sizes a widget [view] by its layout's scroll direction: a row wraps its width and fills the
 * parent's height (as wide as its content), a grid fills the width and wraps its height.
 */
@Suppress("FunctionName")
fun BlazeWidgetLayoutModifier(widgetLayout: BlazeWidgetLayout, view: View): @Composable Modifier.() -> Modifier = {
    when (widgetLayout.scrollDirection) {
        WidgetScrollDirection.HORIZONTAL -> {
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            Modifier.width(IntrinsicSize.Min)
        }
        WidgetScrollDirection.VERTICAL -> {
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            Modifier.wrapContentSize()
        }
    }
}

fun Modifier.applyWidgetLayout(view: View, widgetLayout: BlazeWidgetLayout): Modifier =
    composed(factory = BlazeWidgetLayoutModifier(widgetLayout, view))
