package com.ixsafen.blazesdk.style.widgets

import android.graphics.Color
import android.view.Gravity
import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.shared.models.BlazeDp

/** A text of a widget item (title, badge, status indicator). */
@Keep
data class BlazeWidgetItemTextStyle(
    var fontResId: Int? = null,
    var textSize: Float = 14f,
    var letterSpacing: Float? = null,
    var textColor: Int = Color.WHITE,
    var lineHeight: BlazeDp? = null,
    var maxLines: Int = 2,
    var gravity: Int = Gravity.START,
)
