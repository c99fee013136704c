package unnamed

import androidx.annotation.Keep

/**
 * A text of the first-time slide.
 */
@Keep
data class BlazeReactFirstTimeSlideTextStyle(
    val text: String?,
    val textColor: BlazeReactColor?,
    val font: BlazeReactTitleFont?,
    val textSize: Double?,
)
