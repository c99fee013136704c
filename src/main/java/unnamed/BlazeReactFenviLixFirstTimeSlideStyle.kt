package unnamed

import androidx.annotation.Keep

/**
 * The stories player's first-time slide.
 */
@Keep
data class BlazeReactFenviLixFirstTimeSlideStyle(
    val show: Boolean?,
    val backgroundColor: BlazeReactColor?,
    val cta: BlazeReactFirstTimeSlideCTAStyle?,
    val mainTitle: BlazeReactFirstTimeSlideTextStyle?,
    val subtitle: BlazeReactFirstTimeSlideTextStyle?,
    val instructions: BlazeReactFenviLixFirstTimeSlideInstructionsStyle?,
)
