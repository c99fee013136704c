package com.ixsafen.blazesdk.features.videos.players.ui

import androidx.lifecycle.Lifecycle

/**
 * Runs [ViewModelFlowCollector] on [VideoPlayerFragment] while its lifecycle is at least
 * [Lifecycle.State.STARTED].
 */
class LifecycleStartFlowLauncher(
    private val owner: VideoPlayerFragment
) : suspend () -> Unit {

    override suspend operator fun invoke() {
        // Each invoke builds a fresh ViewModelFlowCollector bound to the same owner.
        owner.repeatOnLifecycle(Lifecycle.State.STARTED, ViewModelFlowCollector(owner))
    }
}
