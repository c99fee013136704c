package com.ixsafen.blazesdk.style.widgets

import android.graphics.Color
import androidx.annotation.Keep

/** A gradient drawn over a widget item's image, at its top or bottom. */
@Keep
data class BlazeWidgetItemImageGradientOverlayStyle(
    var isVisible: Boolean = false,
    var position: BlazeGradientPosition = BlazeGradientPosition.BOTTOM,
    var startColor: Int = Color.TRANSPARENT,
    var endColor: Int = Color.parseColor("#B3000000"),
) {
    @Keep
    enum class BlazeGradientPosition { TOP, BOTTOM }
}
