/*
 * Collects dismiss-player events, handing each to a handler built around the given activity.
 */
package com.ixsafen.blazesdk.web_view

import cg.DismissPlayerEventHandler
import com.ixsafen.blazesdk.shared.BlazeSDK

internal suspend fun DismissPlayerEventCollector(activity: BlazeWebViewActivity) {
    BlazeSDK.dismissPlayerEventFlow.collect(DismissPlayerEventHandler(activity))
}
