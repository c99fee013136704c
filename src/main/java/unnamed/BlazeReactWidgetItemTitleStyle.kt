package unnamed

import androidx.annotation.Keep

/**
 * A widget item's title.
 */
@Keep
data class BlazeReactWidgetItemTitleStyle(
    val isVisible: Boolean?,
    val readState: BlazeReactTitleStyle?,
    val unreadState: BlazeReactTitleStyle?,
    val margins: BlazeReactMargins?,
    val position: BlazeReactObjectPositioning?,
)
