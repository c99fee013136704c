package com.ixsafen.blazesdk.style.players.moments

import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.players.BlazeFirstTimeSlideCTAStyle
import com.ixsafen.blazesdk.style.players.BlazeFirstTimeSlideTextStyle

/** The slide that explains the moments player's gestures the first time it opens. */
@Keep
data class BlazeMomentsPlayerFirstTimeSlideStyle(
    var show: Boolean = true,
    var backgroundColorResId: Int = android.R.color.black,
    var cta: BlazeFirstTimeSlideCTAStyle = BlazeFirstTimeSlideCTAStyle(),
    var mainTitle: BlazeFirstTimeSlideTextStyle = BlazeFirstTimeSlideTextStyle(text = "Welcome to Moments", textSize = 24f),
    var subtitle: BlazeFirstTimeSlideTextStyle = BlazeFirstTimeSlideTextStyle(text = "Here's how to navigate", textSize = 16f),
    var instructions: BlazeMomentsPlayerFirstTimeSlideInstructionsStyle = BlazeMomentsPlayerFirstTimeSlideInstructionsStyle(),
) : java.io.Serializable
