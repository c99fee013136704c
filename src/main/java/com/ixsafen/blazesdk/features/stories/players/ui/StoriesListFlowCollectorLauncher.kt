/*
 * Collects the view model's stories flow with collectLatest, so a newer list cancels unfinished
 * handling of the previous one before StoriesListCollector receives it.
 */
package com.ixsafen.blazesdk.features.stories.players.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import com.ixsafen.blazesdk.features.stories.players.viewmodels.StoriesPlayerViewModel

internal class StoriesListFlowCollectorLauncher(private val fragment: StoriesPlayerFragment) {
	suspend fun launch(scope: CoroutineScope) {
		(fragment.viewModel as StoriesPlayerViewModel)
			.storiesFlow
			.collectLatest(StoriesListCollector(fragment)::emit)
	}
}
