package com.ixsafen.blazesdk.features.videos.players.ui

import androidx.lifecycle.Lifecycle
import ze.PlayableItem

/**
 * Runs [ItemSelectCollector] on [PlayerUiFragment] while its lifecycle is at least
 * [Lifecycle.State.RESUMED].
 */
class ResumedItemLauncher(
    private val owner: PlayerUiFragment,
    private val item: PlayableItem
) : suspend () -> Unit {

    override suspend operator fun invoke() {
        // Uses RESUMED, unlike the STARTED launchers, so the collector runs only while the
        // fragment is resumed.
        owner.repeatOnLifecycle(Lifecycle.State.RESUMED, ItemSelectCollector(owner, item))
    }
}
