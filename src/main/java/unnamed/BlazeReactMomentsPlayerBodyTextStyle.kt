package unnamed

import androidx.annotation.Keep

/**
 * The body text of a moment.
 */
@Keep
data class BlazeReactMomentsPlayerBodyTextStyle(
    val textSize: Float?,
    val textColor: String?,
    val font: BlazeReactTitleFont?,
    val contentSource: BlazeReactMomentsPlayerTextContentSource?,
    val isVisible: Boolean?,
)
