package com.ixsafen.blazesdk.style.widgets

import android.graphics.Color
import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.shared.models.BlazeDp

/** The status indicator (LIVE, NEW…) of a widget item in one read/live state. */
@Keep
data class BlazeWidgetItemStatusIndicatorStateStyle(
    var isVisible: Boolean = true,
    var backgroundColor: Int = Color.RED,
    var backgroundImageResId: Int? = null,
    var textStyle: BlazeWidgetItemTextStyle = BlazeWidgetItemTextStyle(textSize = 10f, maxLines = 1),
    var text: String = "",
    var cornerRadius: BlazeDp = BlazeDp(4),
    var cornerRadiusRatio: Float? = null,
    var borderColor: Int = Color.TRANSPARENT,
    var borderWidth: BlazeDp = BlazeDp(0),
)
