/*
 * Gives the stories player's first-time slide its four default gesture instructions: forward,
 * pause, backward and transition. Each one comes from the file-private helper below. Each
 * construction evaluates the defaults anew, so instances never share text style objects.
 */
package com.ixsafen.blazesdk.style.players.stories

import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.players.BlazeFirstTimeSlideInstructionStyle
import com.ixsafen.blazesdk.style.players.BlazeFirstTimeSlideTextStyle

/** The four gesture instructions of the stories player's first-time slide. */
@Keep
data class BlazeFenviLixFirstTimeSlideInstructionsStyle(
    var forward: BlazeFirstTimeSlideInstructionStyle = instruction("Go forward", "Tap the right side"),
    var pause: BlazeFirstTimeSlideInstructionStyle = instruction("Pause", "Hold anywhere"),
    var backward: BlazeFirstTimeSlideInstructionStyle = instruction("Go back", "Tap the left side"),
    var transition: BlazeFirstTimeSlideInstructionStyle = instruction("Next story", "Swipe left"),
)

/**
 * Header at 16sp, description at 14sp; colour and font stay at their defaults. File-private, so it
 * doesn't clash with the moments file's helper of the same name.
 */
private fun instruction(header: String, description: String) = BlazeFirstTimeSlideInstructionStyle(
    BlazeFirstTimeSlideTextStyle(text = header, textSize = 16f),
    BlazeFirstTimeSlideTextStyle(text = description, textSize = 14f),
)
