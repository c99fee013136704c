package unnamed

import androidx.annotation.Keep

/**
 * How a widget lays out its items.
 */
@Keep
data class BlazeReactWidgetLayout(
    val horizontalItemsSpacing: Int?,
    val verticalItemsSpacing: Int?,
    val itemRatio: Float?,
    val columns: Int?,
    val maxDisplayItemsCount: Int?,
    val widgetItemStyle: BlazeReactWidgetItemStyle?,
    val margins: BlazeReactMargins?,
)
