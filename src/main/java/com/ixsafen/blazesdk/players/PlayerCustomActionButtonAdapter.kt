/*
 * Forwards custom action button calls to the source delegate through a Function3, keeping the
 * player type, nullable source id and button parameters in their order.
 */
package com.ixsafen.blazesdk.players

import com.ixsafen.blazesdk.delegates.BlazePlayerSourceDelegate
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType
import com.ixsafen.blazesdk.style.shared.models.BlazePlayerCustomActionButtonParams

internal class PlayerCustomActionButtonAdapter(private val delegate: BlazePlayerSourceDelegate) :
    Function3<BlazePlayerType, String?, BlazePlayerCustomActionButtonParams, Unit> {
    override fun invoke(u: BlazePlayerType, v: String?, w: BlazePlayerCustomActionButtonParams) {
        // Returns Unit, so any effect comes from the delegate's call itself.
        delegate.onTriggerCustomActionButton(u, v, w)
    }
}
