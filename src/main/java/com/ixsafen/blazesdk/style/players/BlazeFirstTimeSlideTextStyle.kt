package com.ixsafen.blazesdk.style.players

import androidx.annotation.Keep

/** A text of the first-time slide; its colour is a colour resource. */
@Keep
data class BlazeFirstTimeSlideTextStyle(
    var text: String = "",
    var textColorResId: Int = android.R.color.white,
    var fontResId: Int? = null,
    var textSize: Float = 16f,
) : java.io.Serializable
