package com.ixsafen.blazesdk.style.players.stories

import android.graphics.Color
import androidx.annotation.Keep

/** The gradient behind the stories player's header. */
@Keep
data class BlazeFenviLixHeaderGradientStyle(
    var isVisible: Boolean = true,
    var startColor: Int = Color.parseColor("#80000000"),
    var endColor: Int = Color.TRANSPARENT,
)
