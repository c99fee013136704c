package unnamed

import androidx.annotation.Keep

/**
 * One gesture instruction of the first-time slide.
 */
@Keep
data class BlazeReactFirstTimeSlideInstructionStyle(
    val headerText: BlazeReactFirstTimeSlideTextStyle?,
    val descriptionText: BlazeReactFirstTimeSlideTextStyle?,
)
