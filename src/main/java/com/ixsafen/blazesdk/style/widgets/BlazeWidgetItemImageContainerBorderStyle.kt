package com.ixsafen.blazesdk.style.widgets

import android.graphics.Color
import androidx.annotation.Keep

/** The border around a widget item's image, with one style per read/live state. */
@Keep
data class BlazeWidgetItemImageContainerBorderStyle(
    var isVisible: Boolean = true,
    var liveReadState: BlazeWidgetItemImageContainerBorderStateStyle = BlazeWidgetItemImageContainerBorderStateStyle(color = Color.GRAY),
    var liveUnreadState: BlazeWidgetItemImageContainerBorderStateStyle = BlazeWidgetItemImageContainerBorderStateStyle(color = Color.RED),
    var readState: BlazeWidgetItemImageContainerBorderStateStyle = BlazeWidgetItemImageContainerBorderStateStyle(color = Color.GRAY),
    var unreadState: BlazeWidgetItemImageContainerBorderStateStyle = BlazeWidgetItemImageContainerBorderStateStyle(),
)
