/*
 * Sends the full-screen entry signal to the inline delegate rather than the source delegate,
 * through a Function2 that takes the player type and nullable source id.
 */
package com.ixsafen.blazesdk.players

import com.ixsafen.blazesdk.delegates.BlazePlayerInInlineDelegate
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType

internal class PlayerEnterFullScreenAdapter(private val delegate: BlazePlayerInInlineDelegate) :
    Function2<BlazePlayerType, String?, Unit> {
    override fun invoke(u: BlazePlayerType, v: String?) {
        delegate.onPlayerDidEnterFullScreen(u, v)
    }
}
