package unnamed

import androidx.annotation.Keep

/**
 * The border around a widget item's image.
 */
@Keep
data class BlazeReactWidgetItemImageContainerBorderStyle(
    val isVisible: Boolean?,
    val liveReadState: BlazeReactWidgetItemImageContainerBorderStateStyle?,
    val liveUnreadState: BlazeReactWidgetItemImageContainerBorderStateStyle?,
    val readState: BlazeReactWidgetItemImageContainerBorderStateStyle?,
    val unreadState: BlazeReactWidgetItemImageContainerBorderStateStyle?,
)
