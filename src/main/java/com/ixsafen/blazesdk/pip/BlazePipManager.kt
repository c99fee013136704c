package com.ixsafen.blazesdk.pip

import androidx.annotation.Keep
import com.ixsafen.blazesdk.delegates.BlazePipDelegate
import com.ixsafen.blazesdk.delegates.BlazePipState
import com.ixsafen.blazesdk.delegates.models.BlazePlayerType

/**
 * The picture-in-picture session of the videos player: its state, told to the delegate as it
 * changes.
 */
@Keep
class BlazePipManager internal constructor() {
    private var delegate: BlazePipDelegate? = null

    private var session: Pair<BlazePlayerType, String?>? = null

    /**
     * Leaves picture-in-picture; given by the player that entered it.
     */
    private var stopSession: (() -> Unit)? = null

    fun setDelegate(delegate: BlazePipDelegate?) {
        this.delegate = delegate
    }

    fun isActive(): Boolean = session != null

    /**
     * Called by the player that entered or left picture-in-picture.
     */
    internal fun onStateChanged(playerType: BlazePlayerType, sourceId: String?, state: BlazePipState, stop: (() -> Unit)?) {
        session = if (state == BlazePipState.ACTIVE) playerType to sourceId else null
        stopSession = stop.takeIf { session != null }
        delegate?.onPipStateChanged(playerType, sourceId, state)
    }

    /**
     * Ends the active picture-in-picture session; does nothing when there is none.
     */
    fun stopActivePiPSession() {
        val (playerType, sourceId) = session ?: return
        stopSession?.invoke()
        onStateChanged(playerType, sourceId, BlazePipState.INACTIVE, null)
    }
}
