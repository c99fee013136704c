/*
 * Ties player-event collection to the fragment's STARTED state, building a fresh
 * FlowActionCollector for each run of the block.
 */
package com.ixsafen.blazesdk.features.moments.players.ui

import androidx.lifecycle.Lifecycle

internal class ActionLifecycleLauncher(
    private val owner: MomentsPlayerFragment,
) {
    suspend operator fun invoke() {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            FlowActionCollector(owner).invoke(this)
        }
    }
}
