package unnamed

import androidx.annotation.Keep

/**
 * One item of a widget.
 */
@Keep
data class BlazeReactWidgetItemStyle(
    val title: BlazeReactWidgetItemTitleStyle?,
    val image: BlazeReactWidgetItemImageStyle?,
    val backgroundColor: String?,
    val cornerRadius: Double?,
    val cornerRadiusRatio: Float?,
    val margins: BlazeReactMargins?,
    val statusIndicator: BlazeReactWidgetItemStatusIndicatorStyle?,
    val badge: BlazeReactWidgetItemBadgeStyle?,
)
