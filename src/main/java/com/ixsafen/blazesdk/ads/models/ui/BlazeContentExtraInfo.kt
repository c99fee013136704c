package com.ixsafen.blazesdk.ads.models.ui

import androidx.annotation.Keep

/** What an ad request is told of the content around it: the previous, current and next item. */
@Keep
data class BlazeContentExtraInfo(
    val previous: Map<String, String>?,
    val current: Map<String, String>?,
    val next: Map<String, String>?,
)
