/*
 * Feeds each player event to a new ActionStateCollector, and collectLatest cancels work on an
 * older event once a newer one arrives.
 */
package com.ixsafen.blazesdk.features.moments.players.ui

import kotlinx.coroutines.flow.collectLatest

internal class FlowActionCollector(
    private val owner: MomentsPlayerFragment,
) {
    suspend operator fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        owner.viewModel.playerEventFlow.collectLatest { action ->
            ActionStateCollector(owner).invoke(action)
        }
    }
}
