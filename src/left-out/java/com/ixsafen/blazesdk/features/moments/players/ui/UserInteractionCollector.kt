package com.ixsafen.blazesdk.features.moments.players.ui

import kotlinx.coroutines.flow.collectLatest

/**
 * Collects the view model's block-interaction state and applies each
 * value through [BlockInteractionStateCollector].
 */
internal class UserInteractionCollector(
    private val host: MomentsPlayerFragment,
) {

    suspend operator fun invoke() {

        // collectLatest cancels an unfinished apply when a newer state arrives, so the latest
        // state wins.
        host.viewModel.blockInteractionState.collectLatest { state ->
            BlockInteractionStateCollector(host)(state)
        }

    }

}
