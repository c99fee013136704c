/*
 * Restarts player-state observation each time the host reaches STARTED and cancels it when the
 * host stops.
 */
package com.ixsafen.blazesdk.features.videos.players.ui

import androidx.lifecycle.Lifecycle

internal class PlayerStateLauncher(private val host: VideoPlayerFragment) {

    suspend operator fun invoke() {
        host.repeatOnLifecycle(Lifecycle.State.STARTED) {
            PlayerStateObserver(host)()
        }
    }
}
