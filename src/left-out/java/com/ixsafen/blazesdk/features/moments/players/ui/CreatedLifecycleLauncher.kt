/*
 * Starts setup-state collection by passing a ViewModelStateLauncher to outer's repeatOnLifecycle
 * at the CREATED lifecycle state.
 */
package com.ixsafen.blazesdk.features.moments.players.ui

import androidx.lifecycle.Lifecycle

class CreatedLifecycleLauncher(
    private val outer: MomentsPlayerFragment
) : suspend () -> Unit {

    override suspend fun invoke() {
        val state = Lifecycle.State.CREATED
        val p = ViewModelStateLauncher(outer)
        outer.repeatOnLifecycle(state, p)
    }
}
