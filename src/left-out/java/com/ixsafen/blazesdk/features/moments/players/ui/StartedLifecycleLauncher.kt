package com.ixsafen.blazesdk.features.moments.players.ui

import androidx.lifecycle.Lifecycle

/**
 * Runs [UserInteractionCollector] while the host is at least started.
 */
internal class StartedLifecycleLauncher(
    private val host: MomentsPlayerFragment,
) {

    suspend operator fun invoke() {

        // Suspends until the host is destroyed; the block is cancelled below STARTED and restarted
        // on returning.
        host.repeatOnLifecycle(Lifecycle.State.STARTED) {
            with(host) { UserInteractionCollector(host)() }
        }

    }

}
