/*
 * Bridges player events to the source delegate, where each invoke passes the player type, nullable
 * source id and event straight to onPlayerEventTriggered with no filtering or reordering.
 */
package com.ixsafen.blazesdk.players

import com.ixsafen.blazesdk.delegates.BlazePlayerSourceDelegate
import com.ixsafen.blazesdk.delegates.models.BlazePlayerEvent
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType

internal class PlayerEventAdapter(private val delegate: BlazePlayerSourceDelegate) :
    Function3<BlazePlayerType, String?, BlazePlayerEvent, Unit> {
    override fun invoke(u: BlazePlayerType, v: String?, w: BlazePlayerEvent) {
        delegate.onPlayerEventTriggered(u, v, w)
    }
}
