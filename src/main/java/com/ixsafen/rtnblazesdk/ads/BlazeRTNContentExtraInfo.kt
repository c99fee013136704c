package com.ixsafen.rtnblazesdk.ads

import androidx.annotation.Keep

/**
 * Dedicated class to be exposed to RTN
 */
@Keep
data class BlazeRTNContentExtraInfo(
    val previous: Map<String, String>?,
    val current: Map<String, String>?,
    val next: Map<String, String>?
)
