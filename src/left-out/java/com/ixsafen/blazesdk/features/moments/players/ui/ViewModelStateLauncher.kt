/*
 * Collects the view model's setupState with collectLatest, so a new state cancels any
 * PlayerStateCollector call still running before the newer state is handled.
 */
package com.ixsafen.blazesdk.features.moments.players.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import analytics.MomentsPlayerViewModel

class ViewModelStateLauncher(
    private val outer: MomentsPlayerFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val flow = (outer.viewModel as MomentsPlayerViewModel).setupState
        val hx = PlayerStateCollector(outer)
        flow.collectLatest(hx)
    }
}
