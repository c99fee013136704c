package unnamed

import androidx.annotation.Keep

/**
 * A widget item's badge.
 */
@Keep
data class BlazeReactWidgetItemBadgeStyle(
    val isVisible: Boolean?,
    val position: BlazeReactObjectPositioning?,
    val margins: BlazeReactMargins?,
    val titlePadding: BlazeReactMargins?,
    val liveUnreadState: BlazeReactWidgetItemBadgeStateStyle?,
    val liveReadState: BlazeReactWidgetItemBadgeStateStyle?,
    val unreadState: BlazeReactWidgetItemBadgeStateStyle?,
    val readState: BlazeReactWidgetItemBadgeStateStyle?,
)
