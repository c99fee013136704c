/*
 * Feeds each media list item to a new MediaListCollector, and collectLatest cancels work on an
 * older item once a newer one arrives.
 */
package com.ixsafen.blazesdk.features.moments.players.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class CollectViewModelFlow(
    private val owner: MomentsPlayerFragment,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        owner.viewModel.mediaListFlow.collectLatest { item ->
            MediaListCollector(owner).invoke(item)
        }
    }
}
