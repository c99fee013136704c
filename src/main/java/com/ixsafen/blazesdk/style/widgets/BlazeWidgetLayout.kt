package com.ixsafen.blazesdk.style.widgets

import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.shared.models.BlazeDp
import com.ixsafen.blazesdk.style.shared.models.BlazeInsets

/** How a widget lays out its items: spacing, item ratio, columns, how many, and each item's style. */
@Keep
data class BlazeWidgetLayout(
    var horizontalItemsSpacing: BlazeDp = BlazeDp(8),
    var verticalItemsSpacing: BlazeDp = BlazeDp(8),
    var itemRatio: Float = 1f,
    var columns: Int = 1,
    var maxDisplayItemsCount: Int = Int.MAX_VALUE,
    var widgetItemStyle: BlazeWidgetItemStyle = BlazeWidgetItemStyle(),
    var margins: BlazeInsets = BlazeInsets(),
)
