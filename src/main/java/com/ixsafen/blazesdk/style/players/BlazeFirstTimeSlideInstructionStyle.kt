package com.ixsafen.blazesdk.style.players

import androidx.annotation.Keep

/** One gesture instruction of the first-time slide: a header and a description. */
@Keep
data class BlazeFirstTimeSlideInstructionStyle(
    var headerText: BlazeFirstTimeSlideTextStyle = BlazeFirstTimeSlideTextStyle(textSize = 16f),
    var descriptionText: BlazeFirstTimeSlideTextStyle = BlazeFirstTimeSlideTextStyle(textSize = 14f),
) : java.io.Serializable
