package com.ixsafen.blazesdk.analytics.enums

import androidx.annotation.Keep

/** How a widget lays out its items. */
@Keep
enum class WidgetType { ROW, GRID }
