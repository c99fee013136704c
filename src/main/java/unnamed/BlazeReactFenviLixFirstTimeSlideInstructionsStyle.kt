package unnamed

import androidx.annotation.Keep

/**
 * The stories player's first-time slide instructions.
 */
@Keep
data class BlazeReactFenviLixFirstTimeSlideInstructionsStyle(
    val forward: BlazeReactFirstTimeSlideInstructionStyle?,
    val pause: BlazeReactFirstTimeSlideInstructionStyle?,
    val backward: BlazeReactFirstTimeSlideInstructionStyle?,
    val transition: BlazeReactFirstTimeSlideInstructionStyle?,
)
