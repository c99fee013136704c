/*
 * Wraps one optional page value, left null when no value is given.
 */
package com.ixsafen.blazesdk.analytics.props

import androidx.annotation.Keep

@Keep
data class AnalyticsPage(val value: String? = null)
