package com.ixsafen.blazesdk.style.widgets

import androidx.annotation.Keep

/**
 * Whether a widget item's thumbnail animates, and how much of it must be visible across the row
 * (0–100) before it starts.
 */
@Keep
data class BlazeWidgetItemImageAnimatedThumbnailStyle(
    var horizontalAnimationTriggerPercentage: Float = 50f,
    var isEnabled: Boolean = false,
)
