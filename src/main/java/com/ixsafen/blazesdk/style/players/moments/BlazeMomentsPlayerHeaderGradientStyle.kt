package com.ixsafen.blazesdk.style.players.moments

import android.graphics.Color
import androidx.annotation.Keep

/** The gradient behind the moments player's top buttons. */
@Keep
data class BlazeMomentsPlayerHeaderGradientStyle(
    var isVisible: Boolean = true,
    var startColor: Int = Color.parseColor("#80000000"),
    var endColor: Int = Color.TRANSPARENT,
) : java.io.Serializable
