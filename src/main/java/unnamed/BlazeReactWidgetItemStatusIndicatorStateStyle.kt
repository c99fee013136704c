package unnamed

import androidx.annotation.Keep

/**
 * A widget item's status indicator in one read/live state.
 */
@Keep
data class BlazeReactWidgetItemStatusIndicatorStateStyle(
    val isVisible: Boolean?,
    val backgroundColor: String?,
    val backgroundImage: BlazeReactImage?,
    val textStyle: BlazeReactTitleStyle?,
    val text: String?,
    val cornerRadius: Double?,
    val cornerRadiusRatio: Float?,
    val borderColor: String?,
    val borderWidth: Int?,
)
