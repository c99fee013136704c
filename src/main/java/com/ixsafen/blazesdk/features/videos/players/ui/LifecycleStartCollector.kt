package com.ixsafen.blazesdk.features.videos.players.ui

import androidx.lifecycle.Lifecycle

/**
 * Runs [ItemUpdateObserver] on [VideoPlayerFragment] while its lifecycle is at least
 * [Lifecycle.State.STARTED].
 */
class LifecycleStartCollector(
    private val owner: VideoPlayerFragment
) : suspend () -> Unit {

    override suspend operator fun invoke() {
        // Each invoke builds a new ItemUpdateObserver bound to the same owner.
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) { ItemUpdateObserver(owner)() }
    }
}
