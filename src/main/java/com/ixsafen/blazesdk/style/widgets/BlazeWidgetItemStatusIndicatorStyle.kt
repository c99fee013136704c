package com.ixsafen.blazesdk.style.widgets

import android.graphics.Color
import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.shared.models.BlazeDp
import com.ixsafen.blazesdk.style.shared.models.BlazeInsets
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectPositioning
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectXPosition
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectYPosition

/** A widget item's status indicator, with one style per read/live state. */
@Keep
data class BlazeWidgetItemStatusIndicatorStyle(
    var isVisible: Boolean = true,
    var position: BlazeObjectPositioning = BlazeObjectPositioning(BlazeObjectXPosition.START, BlazeObjectYPosition.TOP),
    var margins: BlazeInsets = BlazeInsets(BlazeDp(4), BlazeDp(4), BlazeDp(4), BlazeDp(4)),
    var padding: BlazeInsets = BlazeInsets(BlazeDp(4), BlazeDp(2), BlazeDp(4), BlazeDp(2)),
    var liveUnreadState: BlazeWidgetItemStatusIndicatorStateStyle = BlazeWidgetItemStatusIndicatorStateStyle(text = "LIVE"),
    var liveReadState: BlazeWidgetItemStatusIndicatorStateStyle = BlazeWidgetItemStatusIndicatorStateStyle(text = "LIVE", backgroundColor = Color.DKGRAY),
    var unreadState: BlazeWidgetItemStatusIndicatorStateStyle = BlazeWidgetItemStatusIndicatorStateStyle(isVisible = false),
    var readState: BlazeWidgetItemStatusIndicatorStateStyle = BlazeWidgetItemStatusIndicatorStateStyle(isVisible = false),
)
