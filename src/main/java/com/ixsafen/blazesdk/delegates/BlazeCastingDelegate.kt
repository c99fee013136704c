package com.ixsafen.blazesdk.delegates

import com.ixsafen.blazesdk.delegates.models.BlazePlayerType

/**
 * The state of a casting session.
 */
enum class BlazeCastingState { CONNECTING, CASTING, DISCONNECTED }

/**
 * Told when a player's casting session changes state.
 */
interface BlazeCastingDelegate {
    fun onCastingStateChanged(playerType: BlazePlayerType, sourceId: String?, newState: BlazeCastingState)
}
