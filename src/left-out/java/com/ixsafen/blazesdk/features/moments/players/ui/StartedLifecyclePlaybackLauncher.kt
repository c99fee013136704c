/*
 * Reapplies the captured enabled flag to playback through PlaybackStateCollector each time the
 * host reaches the started state.
 */
package com.ixsafen.blazesdk.features.moments.players.ui

import androidx.lifecycle.Lifecycle

/**
 * Runs [PlaybackStateCollector] while the host is at least started.
 */
internal class StartedLifecyclePlaybackLauncher(
    private val host: MomentsPlayerFragment,
    private val enabled: Boolean,
) {

    suspend operator fun invoke() {

        host.repeatOnLifecycle(Lifecycle.State.STARTED) {
            with(host) {
                // Each run checks canControlPlayers again, so playback is left unchanged while the
                // host may not control players.
                with(host) { PlaybackStateCollector(host, enabled)() }
            }
        }

    }

}
