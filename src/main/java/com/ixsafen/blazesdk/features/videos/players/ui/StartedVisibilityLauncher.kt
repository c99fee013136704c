package com.ixsafen.blazesdk.features.videos.players.ui

import androidx.lifecycle.Lifecycle

/**
 * Runs [VisibilityCollector] on [VideoPlayerFragment] while its lifecycle is at least
 * [Lifecycle.State.STARTED].
 */
class StartedVisibilityLauncher(
    private val owner: VideoPlayerFragment,
    private val visible: Boolean
) : suspend () -> Unit {

    override suspend operator fun invoke() {
        // visible is fixed at construction and handed to a new VisibilityCollector on each invoke.
        owner.repeatOnLifecycle(Lifecycle.State.STARTED, VisibilityCollector(owner, visible))
    }
}
