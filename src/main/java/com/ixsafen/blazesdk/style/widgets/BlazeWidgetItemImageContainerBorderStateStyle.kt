package com.ixsafen.blazesdk.style.widgets

import android.graphics.Color
import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.shared.models.BlazeDp

/** The border around a widget item's image in one read/live state. */
@Keep
data class BlazeWidgetItemImageContainerBorderStateStyle(
    var isVisible: Boolean = true,
    var color: Int = Color.BLUE,
    var margin: BlazeDp = BlazeDp(2),
    var width: BlazeDp = BlazeDp(2),
)
