package unnamed

import androidx.annotation.Keep

/**
 * The moments player's first-time slide.
 */
@Keep
data class BlazeReactMomentsPlayerFirstTimeSlideStyle(
    val show: Boolean?,
    val backgroundColor: BlazeReactColor?,
    val cta: BlazeReactFirstTimeSlideCTAStyle?,
    val mainTitle: BlazeReactFirstTimeSlideTextStyle?,
    val subtitle: BlazeReactFirstTimeSlideTextStyle?,
    val instructions: BlazeReactMomentsPlayerFirstTimeSlideInstructionsStyle?,
)
