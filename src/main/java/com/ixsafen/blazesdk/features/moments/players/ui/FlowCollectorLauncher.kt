/*
 * Feeds each player snapshot to a new FlowItemCollector, and collectLatest drops work on an older
 * snapshot once a newer one arrives.
 */
package com.ixsafen.blazesdk.features.moments.players.ui

import kotlinx.coroutines.flow.collectLatest

internal class FlowCollectorLauncher(
    private val owner: MomentsPlayerFragment,
) {
    suspend operator fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        owner.viewModel.playerSnapshotFlow.collectLatest { item ->
            FlowItemCollector(owner).invoke(item)
        }
    }
}
