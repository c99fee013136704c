/*
 * Gives the moments player's first-time slide its four default gesture instructions: next, pause,
 * play and previous. Each one is built by the file-private helper below. Default arguments are
 * evaluated on every construction, so no two instances share their mutable text styles.
 */
package com.ixsafen.blazesdk.style.players.moments

import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.players.BlazeFirstTimeSlideInstructionStyle
import com.ixsafen.blazesdk.style.players.BlazeFirstTimeSlideTextStyle

/** The four gesture instructions of the moments player's first-time slide. */
@Keep
data class BlazeMomentsPlayerFirstTimeSlideInstructionsStyle(
    var next: BlazeFirstTimeSlideInstructionStyle = instruction("Next", "Swipe up"),
    var pause: BlazeFirstTimeSlideInstructionStyle = instruction("Pause", "Tap once"),
    var play: BlazeFirstTimeSlideInstructionStyle = instruction("Play", "Tap again"),
    var previous: BlazeFirstTimeSlideInstructionStyle = instruction("Previous", "Swipe down"),
) : java.io.Serializable

/**
 * Header at 16sp, description at 14sp; colour and font keep BlazeFirstTimeSlideTextStyle's
 * defaults. Being private, it doesn't clash with the stories file's same-named helper.
 */
private fun instruction(header: String, description: String) = BlazeFirstTimeSlideInstructionStyle(
    BlazeFirstTimeSlideTextStyle(text = header, textSize = 16f),
    BlazeFirstTimeSlideTextStyle(text = description, textSize = 14f),
)
