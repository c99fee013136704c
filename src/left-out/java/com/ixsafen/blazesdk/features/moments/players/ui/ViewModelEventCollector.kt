/*
 * Collects player states from the view model and passes each one to a new PlayerStateHandler,
 * where collectLatest cancels an unfinished call.
 */
package com.ixsafen.blazesdk.features.moments.players.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class ViewModelEventCollector(
    private val fragment: MomentsPlayerFragment,
) {
    suspend operator fun invoke(scope: CoroutineScope) = fragment.run {
        viewModel.playerStateFlow.collectLatest {
            PlayerStateHandler(this).invoke(it)
        }
    }
}
