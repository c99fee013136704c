/*
 * Wraps the delegate's share-click handler as a Function3 whose String result comes straight from
 * the delegate, so the caller receives whatever text it returns.
 */
package com.ixsafen.blazesdk.players

import com.ixsafen.blazesdk.delegates.BlazePlayerSourceDelegate
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.delegates.models.BlazeShareParams

internal class PlayerShareClickedAdapter(private val delegate: BlazePlayerSourceDelegate) :
    Function3<BlazePlayerType, String?, BlazeShareParams, String> {
    override fun invoke(u: BlazePlayerType, v: String?, w: BlazeShareParams): String {
        return delegate.onShareClicked(u, v, w)
    }
}
