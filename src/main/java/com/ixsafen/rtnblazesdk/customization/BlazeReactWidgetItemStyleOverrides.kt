/*
 * Holds optional style overrides for one widget item's status indicator, image border and badge.
 * Each part defaults to null, so callers may set any subset, and as a data class it supports copy
 * and value equality.
 */
package com.ixsafen.rtnblazesdk.customization

import androidx.annotation.Keep
import unnamed.BlazeReactWidgetItemBadgeStyle
import unnamed.BlazeReactWidgetItemImageContainerBorderStyle
import unnamed.BlazeReactWidgetItemStatusIndicatorStyle

@Keep
data class BlazeReactWidgetItemStyleOverrides(
        val statusIndicator: BlazeReactWidgetItemStatusIndicatorStyle? = null,
        val imageBorder: BlazeReactWidgetItemImageContainerBorderStyle? = null,
        val badge: BlazeReactWidgetItemBadgeStyle? = null
                                             )
