package com.ixsafen.blazesdk.style.widgets

import androidx.annotation.Keep

/**
 * The styles that replace the layout's for the items a [BlazeWidgetItemCustomMapping] selects;
 * a null part keeps the layout's.
 */
@Keep
data class BlazeWidgetItemStyleOverrides(
    var statusIndicator: BlazeWidgetItemStatusIndicatorStyle? = null,
    var imageBorder: BlazeWidgetItemImageContainerBorderStyle? = null,
    var badge: BlazeWidgetItemBadgeStyle? = null,
)
