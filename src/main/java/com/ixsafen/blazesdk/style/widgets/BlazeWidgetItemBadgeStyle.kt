package com.ixsafen.blazesdk.style.widgets

import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.shared.models.BlazeDp
import com.ixsafen.blazesdk.style.shared.models.BlazeInsets
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectPositioning
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectXPosition
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectYPosition

/** A widget item's badge, with one style per read/live state. */
@Keep
data class BlazeWidgetItemBadgeStyle(
    var isVisible: Boolean = false,
    var position: BlazeObjectPositioning = BlazeObjectPositioning(BlazeObjectXPosition.END, BlazeObjectYPosition.TOP),
    var margins: BlazeInsets = BlazeInsets(BlazeDp(4), BlazeDp(4), BlazeDp(4), BlazeDp(4)),
    var padding: BlazeInsets = BlazeInsets(BlazeDp(4), BlazeDp(2), BlazeDp(4), BlazeDp(2)),
    var liveUnreadState: BlazeWidgetItemBadgeStateStyle = BlazeWidgetItemBadgeStateStyle(),
    var liveReadState: BlazeWidgetItemBadgeStateStyle = BlazeWidgetItemBadgeStateStyle(),
    var unreadState: BlazeWidgetItemBadgeStateStyle = BlazeWidgetItemBadgeStateStyle(),
    var readState: BlazeWidgetItemBadgeStateStyle = BlazeWidgetItemBadgeStateStyle(),
)
