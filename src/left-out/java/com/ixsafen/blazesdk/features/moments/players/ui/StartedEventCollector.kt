/*
 * Forwards the view model's analyticsEvents to SharedEventCollector, collecting only while
 * lifecycleOwner's lifecycle is at least STARTED. Collection stops below that state and restarts
 * when the lifecycle returns to it.
 */
package com.ixsafen.blazesdk.features.moments.players.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import observers.SharedEventCollector
import analytics.MomentsPlayerViewModel

class StartedEventCollector(
    private val outer: MomentsPlayerFragment
) : suspend () -> Unit {

    override suspend fun invoke() {
        val var5 = (outer.viewModel as MomentsPlayerViewModel).analyticsEvents.flowWithLifecycle(
            outer.lifecycleOwner.lifecycle,
            Lifecycle.State.STARTED
        )
        val a1 = SharedEventCollector
        var5.collect(a1)
    }
}
