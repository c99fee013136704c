/*
 * Wraps the source delegate's appear callback as a two-argument function, passing the player type
 * and nullable source id through unchanged.
 */
package com.ixsafen.blazesdk.players

import com.ixsafen.blazesdk.delegates.BlazePlayerSourceDelegate
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType

internal class PlayerAppearAdapter(private val delegate: BlazePlayerSourceDelegate) : Function2<BlazePlayerType, String?, Unit> {
    override fun invoke(u: BlazePlayerType, v: String?) {
        delegate.onPlayerDidAppear(u, v)
    }
}
