package com.ixsafen.blazesdk.style.players

import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.shared.models.BlazeDp

/** The button that closes the first-time slide; its colours are colour resources. */
@Keep
data class BlazeFirstTimeSlideCTAStyle(
    var title: String = "Got it",
    var cornerRadius: BlazeDp = BlazeDp(8),
    var backgroundColor: Int = android.R.color.white,
    var textColorResId: Int = android.R.color.black,
    var fontResId: Int? = null,
    var textSize: Float = 16f,
) : java.io.Serializable
