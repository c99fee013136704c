package com.ixsafen.blazesdk.style.widgets

import android.graphics.Color
import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.shared.models.BlazeDp
import com.ixsafen.blazesdk.style.shared.models.BlazeInsets

/** One item of a widget: its title, image, background, shape, status indicator and badge. */
@Keep
data class BlazeWidgetItemStyle(
    var title: BlazeWidgetItemTitleStyle = BlazeWidgetItemTitleStyle(),
    var image: BlazeWidgetItemImageStyle = BlazeWidgetItemImageStyle(),
    var backgroundColor: Int = Color.TRANSPARENT,
    var cornerRadius: BlazeDp = BlazeDp(8),
    var cornerRadiusRatio: Float? = null,
    var padding: BlazeInsets = BlazeInsets(),
    var statusIndicator: BlazeWidgetItemStatusIndicatorStyle = BlazeWidgetItemStatusIndicatorStyle(),
    var badge: BlazeWidgetItemBadgeStyle = BlazeWidgetItemBadgeStyle(),
)
