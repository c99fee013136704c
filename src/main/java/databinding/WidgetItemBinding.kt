package databinding

import androidx.constraintlayout.widget.ConstraintLayout
import com.ixsafen.blazesdk.widgets.ui.WidgetItemCustomView

/**
 * The views of layout widget_item: its root, the item view, and the container (the root again).
 */
class WidgetItemBinding(
    val root: ConstraintLayout,
    val widgetItemView: WidgetItemCustomView,
    val widgetItemContainer: ConstraintLayout,
)
