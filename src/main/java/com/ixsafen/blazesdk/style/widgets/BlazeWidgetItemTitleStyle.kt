package com.ixsafen.blazesdk.style.widgets

import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.shared.models.BlazeDp
import com.ixsafen.blazesdk.style.shared.models.BlazeInsets
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectPositioning
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectXPosition
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectYPosition

/** A widget item's title, styled apart for read and unread content. */
@Keep
data class BlazeWidgetItemTitleStyle(
    var isVisible: Boolean = true,
    var readState: BlazeWidgetItemTextStyle = BlazeWidgetItemTextStyle(),
    var unreadState: BlazeWidgetItemTextStyle = BlazeWidgetItemTextStyle(),
    var margins: BlazeInsets = BlazeInsets(BlazeDp(8), BlazeDp(4), BlazeDp(8), BlazeDp(8)),
    var position: BlazeObjectPositioning = BlazeObjectPositioning(BlazeObjectXPosition.START, BlazeObjectYPosition.BOTTOM),
)
