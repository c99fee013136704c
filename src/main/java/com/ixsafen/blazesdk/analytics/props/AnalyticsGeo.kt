/*
 * Wraps one optional geo value, left null when no value is given.
 */
package com.ixsafen.blazesdk.analytics.props

import androidx.annotation.Keep

@Keep
data class AnalyticsGeo(val value: String? = null)
