package com.ixsafen.blazesdk.style.widgets

/** The direction a widget's items scroll in. */
enum class WidgetScrollDirection { HORIZONTAL, VERTICAL }

/** A row's items (images of a fixed height) scroll across, a grid's (images filling their column) down. */
val BlazeWidgetLayout.scrollDirection: WidgetScrollDirection
    get() = if (widgetItemStyle.image.height != null) WidgetScrollDirection.HORIZONTAL else WidgetScrollDirection.VERTICAL
