package unnamed

import androidx.annotation.Keep

/**
 * A widget item's status indicator.
 */
@Keep
data class BlazeReactWidgetItemStatusIndicatorStyle(
    val isVisible: Boolean?,
    val position: BlazeReactObjectPositioning?,
    val margins: BlazeReactMargins?,
    val statusTitlePadding: BlazeReactMargins?,
    val liveUnreadState: BlazeReactWidgetItemStatusIndicatorStateStyle?,
    val liveReadState: BlazeReactWidgetItemStatusIndicatorStateStyle?,
    val unreadState: BlazeReactWidgetItemStatusIndicatorStateStyle?,
    val readState: BlazeReactWidgetItemStatusIndicatorStateStyle?,
)
