package unnamed

import androidx.annotation.Keep

/**
 * The moments player's first-time slide instructions.
 */
@Keep
data class BlazeReactMomentsPlayerFirstTimeSlideInstructionsStyle(
    val next: BlazeReactFirstTimeSlideInstructionStyle?,
    val pause: BlazeReactFirstTimeSlideInstructionStyle?,
    val play: BlazeReactFirstTimeSlideInstructionStyle?,
    val previous: BlazeReactFirstTimeSlideInstructionStyle?,
)
