package unnamed

import androidx.annotation.Keep

/**
 * A widget item's badge in one read/live state.
 */
@Keep
data class BlazeReactWidgetItemBadgeStateStyle(
    val isVisible: Boolean?,
    val width: Int?,
    val height: Int?,
    val backgroundColor: String?,
    val backgroundImage: BlazeReactImage?,
    val textStyle: BlazeReactTitleStyle?,
    val text: String?,
    val cornerRadius: Double?,
    val cornerRadiusRatio: Float?,
    val borderColor: String?,
    val borderWidth: Int?,
)
