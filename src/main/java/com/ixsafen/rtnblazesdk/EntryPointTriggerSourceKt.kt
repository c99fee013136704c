/*
 * Maps trigger-source strings from JavaScript onto the SDK enum.
 */
package com.ixsafen.rtnblazesdk

import com.ixsafen.blazesdk.shared.models.BlazeEntryPointTriggerSource

/**
 * Matching is exact and case-sensitive, so any other string yields null.
 */
fun String.asEntryPointTriggerSource(): BlazeEntryPointTriggerSource? = when (this) {
    "entryPoint" -> BlazeEntryPointTriggerSource.ENTRYPOINT
    "notification" -> BlazeEntryPointTriggerSource.NOTIFICATION
    "deepLink" -> BlazeEntryPointTriggerSource.DEEPLINK
    else -> null
}
