package com.ixsafen.blazesdk.style.players.stories

import android.graphics.Color
import androidx.annotation.Keep

/** The segmented progress bar at the top of the stories player. */
@Keep
data class BlazeFenviLixProgressBarStyle(
    var backgroundColor: Int = Color.parseColor("#4DFFFFFF"),
    var progressColor: Int = Color.WHITE,
)
