package com.ixsafen.blazesdk.features.videos.players.ui

import androidx.lifecycle.Lifecycle
import player.PlayButtonState

/**
 * Runs [ItemSelectCollector] on [VideoPlayerFragment] while its lifecycle is at least
 * [Lifecycle.State.RESUMED].
 */
class ResumedItemLauncher(
    private val owner: VideoPlayerFragment,
    private val item: PlayButtonState
) : suspend () -> Unit {

    override suspend operator fun invoke() {
        // Uses RESUMED, unlike the STARTED launchers, so the collector runs only while the
        // fragment is resumed.
        owner.repeatOnLifecycle(Lifecycle.State.RESUMED, ItemSelectCollector(owner, item))
    }
}
