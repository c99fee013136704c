/*
 * Adapts the delegate's data-load-complete callback to a four-argument function, and the Int and
 * BlazeResult reach the delegate in the same order.
 */
package com.ixsafen.blazesdk.players

import com.ixsafen.blazesdk.delegates.BlazePlayerSourceDelegate
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.shared.results.BlazeResult

internal class PlayerDataLoadCompleteAdapter(private val delegate: BlazePlayerSourceDelegate) : Function4<BlazePlayerType, String?, Int, BlazeResult<Unit>, Unit> {
    override fun invoke(u: BlazePlayerType, v: String?, w: Int, x: BlazeResult<Unit>) {
        // No check on the Int's range or on the result's outcome happens here.
        delegate.onDataLoadComplete(u, v, w, x)
    }
}
