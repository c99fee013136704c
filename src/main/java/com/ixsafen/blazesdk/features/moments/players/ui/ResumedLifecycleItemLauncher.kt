package com.ixsafen.blazesdk.features.moments.players.ui

import androidx.lifecycle.Lifecycle
import app.moments.players.viewmodel.PlayerControlsState

/**
 * Runs [ItemVisibilityCollector] with the captured [item] while the
 * host is resumed.
 */
internal class ResumedLifecycleItemLauncher(
    private val host: MomentsPlayerFragment,
    private val item: PlayerControlsState,
) {

    suspend operator fun invoke() {

        // RESUMED is stricter than STARTED, so the state is reapplied on each resume and cancelled
        // on pause.
        host.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            with(host) {
                with(host) { ItemVisibilityCollector(host, item)() }
            }
        }

    }

}
