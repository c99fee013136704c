package com.ixsafen.blazesdk.casting

import androidx.annotation.Keep
import com.ixsafen.blazesdk.delegates.BlazeCastingDelegate
import com.ixsafen.blazesdk.delegates.BlazeCastingState
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType

/**
 * The casting session of the videos player: its state, told to the delegate as it changes.
 */
@Keep
class BlazeCastingManager internal constructor() {
    private var delegate: BlazeCastingDelegate? = null

    /**
     * The session's player and source while one is connecting or casting.
     */
    private var session: Pair<BlazePlayerType, String?>? = null

    /**
     * Stops the session; called by the players when the user stops casting.
     */
    private var stopSession: (() -> Unit)? = null

    fun setDelegate(delegate: BlazeCastingDelegate?) {
        this.delegate = delegate
    }

    /**
     * Called by the player whose casting session changed state.
     */
    internal fun onStateChanged(playerType: BlazePlayerType, sourceId: String?, state: BlazeCastingState, stop: (() -> Unit)?) {
        session = if (state == BlazeCastingState.DISCONNECTED) null else playerType to sourceId
        stopSession = stop.takeIf { session != null }
        delegate?.onCastingStateChanged(playerType, sourceId, state)
    }

    /**
     * Ends the active casting session; does nothing when there is none. A player whose session
     * ended tells it itself; one that didn't is taken as disconnected.
     */
    fun stopActiveCastingSession() {
        val (playerType, sourceId) = session ?: return
        stopSession?.invoke()
        if (session != null) onStateChanged(playerType, sourceId, BlazeCastingState.DISCONNECTED, null)
    }
}
