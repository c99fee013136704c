package unnamed

import androidx.annotation.Keep

/**
 * The heading text of a moment.
 */
@Keep
data class BlazeReactMomentsPlayerHeadingTextStyle(
    val textSize: Float?,
    val textColor: String?,
    val font: BlazeReactTitleFont?,
    val contentSource: BlazeReactMomentsPlayerTextContentSource?,
    val isVisible: Boolean?,
)
