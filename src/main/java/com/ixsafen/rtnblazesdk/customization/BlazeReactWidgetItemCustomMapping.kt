package com.ixsafen.rtnblazesdk.customization

import androidx.annotation.Keep

/**
 * An item mapping as JavaScript writes it, in JSON, as the key of a per-item style override.
 */
@Keep
data class BlazeReactWidgetItemCustomMapping(val key: String, val value: String)
