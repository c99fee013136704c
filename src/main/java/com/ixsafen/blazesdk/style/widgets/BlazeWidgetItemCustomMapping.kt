package com.ixsafen.blazesdk.style.widgets

import androidx.annotation.Keep

/**
 * Selects the widget items whose extra info holds [value] under [key].
 */
@Keep
data class BlazeWidgetItemCustomMapping(val key: String, val value: String)
