/*
 * Copies the SDK's previous, current and next maps into the RTN-facing data class.
 */
package com.ixsafen.rtnblazesdk.ads

import androidx.annotation.Keep

import com.ixsafen.blazesdk.ads.models.ui.BlazeContentExtraInfo

@Keep
fun BlazeContentExtraInfo.toReactNativeModel() = BlazeRTNContentExtraInfo(
    previous = previous,
    current = current,
    next = next
)
