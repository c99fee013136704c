package com.ixsafen.blazesdk.delegates

import com.ixsafen.blazesdk.delegates.models.BlazePlayerType

/**
 * The state of a picture-in-picture session.
 */
enum class BlazePipState { ACTIVE, INACTIVE }

/**
 * Told when a player enters or leaves picture-in-picture.
 */
interface BlazePipDelegate {
    fun onPipStateChanged(playerType: BlazePlayerType, sourceId: String?, newState: BlazePipState)
}
