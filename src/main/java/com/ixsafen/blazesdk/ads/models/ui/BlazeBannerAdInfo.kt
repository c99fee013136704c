package com.ixsafen.blazesdk.ads.models.ui

import androidx.annotation.Keep
import com.ixsafen.blazesdk.ads.custom_native.models.BlazeAdRequestData

/** A banner ad of a story: its ad unit, size and targeting context. */
@Keep
data class BlazeBannerAdInfo(
    val adUnitId: String?,
    val size: String?,
    val context: Map<String, String>,
) {
    /** The request for this banner with the content around it; none without an ad unit. */
    fun asRequestData(extraInfo: BlazeContentExtraInfo?): BlazeAdRequestData? =
        adUnitId?.let { BlazeAdRequestData(it, size, context, extraInfo) }
}
