package unnamed

import androidx.annotation.Keep

/**
 * A text of a widget item.
 */
@Keep
data class BlazeReactTitleStyle(
    val font: BlazeReactTitleFont?,
    val textSize: Float?,
    val letterSpacing: Float?,
    val textColor: String?,
    val lineHeight: Int?,
    val maxLines: Int?,
    val textAlign: BlazeReactTextAlign?,
)
