package com.ixsafen.blazesdk.delegates

import com.ixsafen.blazesdk.delegates.models.BlazePlayerType

/**
 * The listener of an inline player going to and from full screen.
 */
interface BlazePlayerInInlineDelegate {
    fun onPlayerDidEnterFullScreen(playerType: BlazePlayerType, sourceId: String?)

    fun onPlayerDidExitFullScreen(playerType: BlazePlayerType, sourceId: String?)
}
