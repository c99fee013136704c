/*
 * Collects page-change values from the view model and passes each one to a new
 * PageChangeCollector2, where collectLatest cancels an unfinished call.
 */
package com.ixsafen.blazesdk.features.moments.players.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class ViewModelFlowCollector2(
    private val fragment: MomentsPlayerFragment,
) {
    suspend operator fun invoke(scope: CoroutineScope) = fragment.run {
        viewModel.pageChangeFlow.collectLatest {
            PageChangeCollector2(this).invoke(it)
        }
    }
}
