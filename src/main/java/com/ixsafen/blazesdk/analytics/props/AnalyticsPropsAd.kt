package com.ixsafen.blazesdk.analytics.props

import androidx.annotation.Keep
import com.ixsafen.blazesdk.analytics.enums.ContentType

/** The ad part of an analytics event. */
@Keep
data class AnalyticsPropsAd(
    val branchKey: String? = null,
    val cardId: String? = null,
    val cardName: String? = null,
    val contentType: ContentType? = null,
    val contentName: String? = null,
    val adUnitId: String? = null,
)
