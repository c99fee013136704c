package com.ixsafen.blazesdk.style.widgets

import android.graphics.Color
import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.shared.models.BlazeDp

/** The badge of a widget item in one read/live state. */
@Keep
data class BlazeWidgetItemBadgeStateStyle(
    var isVisible: Boolean = false,
    var width: BlazeDp = BlazeDp(40),
    var height: BlazeDp = BlazeDp(16),
    var backgroundColor: Int = Color.RED,
    var backgroundImageResId: Int? = null,
    var textStyle: BlazeWidgetItemTextStyle = BlazeWidgetItemTextStyle(textSize = 10f, maxLines = 1),
    var text: String = "",
    var cornerRadius: BlazeDp = BlazeDp(4),
    var cornerRadiusRatio: Float? = null,
    var borderColor: Int = Color.TRANSPARENT,
    var borderWidth: BlazeDp = BlazeDp(0),
)
