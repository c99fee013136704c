/*
 * Ties media list collection to the fragment's STARTED state, building a fresh
 * CollectViewModelFlow for each run of the block.
 */
package com.ixsafen.blazesdk.features.moments.players.ui

import androidx.lifecycle.Lifecycle

internal class StartedLifecycleCollector(
    private val owner: MomentsPlayerFragment,
) {
    suspend operator fun invoke() {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            CollectViewModelFlow(owner).invoke(this)
        }
    }
}
