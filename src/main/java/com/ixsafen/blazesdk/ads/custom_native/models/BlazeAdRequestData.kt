package com.ixsafen.blazesdk.ads.custom_native.models

import androidx.annotation.Keep
import com.ixsafen.blazesdk.ads.models.ui.BlazeContentExtraInfo

/** An ad request the app's ad handler loads: the ad unit, size, targeting and content around it. */
@Keep
data class BlazeAdRequestData(
    val adUnitId: String,
    val size: String?,
    val context: Map<String, String>,
    val extraInfo: BlazeContentExtraInfo?,
)
