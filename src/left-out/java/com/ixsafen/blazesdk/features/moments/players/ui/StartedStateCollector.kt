/*
 * Sends the view model's playerEvents to a PlayerFlowCollector bound to outer, but only while
 * lifecycleOwner's lifecycle is at least STARTED. Collection is cancelled below STARTED and
 * restarted on return.
 */
package com.ixsafen.blazesdk.features.moments.players.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import observers.PlayerFlowCollector
import analytics.MomentsPlayerViewModel

class StartedStateCollector(
    private val outer: MomentsPlayerFragment
) : suspend () -> Unit {

    override suspend fun invoke() {
        val var5 = (outer.viewModel as MomentsPlayerViewModel).playerEvents.flowWithLifecycle(
            outer.lifecycleOwner.lifecycle,
            Lifecycle.State.STARTED
        )
        val hx = PlayerFlowCollector(outer)
        var5.collect(hx)
    }
}
