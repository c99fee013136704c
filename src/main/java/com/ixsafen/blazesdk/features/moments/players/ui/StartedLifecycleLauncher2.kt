/*
 * Ties player snapshot collection to the fragment's STARTED state, building a fresh
 * FlowCollectorLauncher for each run of the block.
 */
package com.ixsafen.blazesdk.features.moments.players.ui

import androidx.lifecycle.Lifecycle

internal class StartedLifecycleLauncher2(
    private val owner: MomentsPlayerFragment,
) {
    suspend operator fun invoke() {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            FlowCollectorLauncher(owner).invoke(this)
        }
    }
}
