/*
 * Adapts the delegate's CTA trigger to a four-argument function that returns Boolean, and the
 * delegate's answer comes back unchanged, so onTriggerCTA alone defines what it means.
 */
package com.ixsafen.blazesdk.players

import com.ixsafen.blazesdk.delegates.BlazePlayerSourceDelegate
import com.ixsafen.blazesdk.delegates.models.BlazeCTAActionType
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType

internal class PlayerTriggerCtaAdapter(private val delegate: BlazePlayerSourceDelegate) : Function4<BlazePlayerType, String?, BlazeCTAActionType, String, Boolean> {
    override fun invoke(u: BlazePlayerType, v: String?, w: BlazeCTAActionType, x: String): Boolean {
        return delegate.onTriggerCTA(u, v, w, x)
    }
}
