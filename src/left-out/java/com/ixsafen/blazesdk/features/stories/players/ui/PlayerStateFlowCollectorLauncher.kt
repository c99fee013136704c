/*
 * Collects the view model's player state flow with collectLatest, so a new snapshot cancels
 * unfinished handling of the previous one before PlaybackStateCollector sees it.
 */
package com.ixsafen.blazesdk.features.stories.players.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import viewmodel.StoriesPlayerViewModel

internal class PlayerStateFlowCollectorLauncher(private val fragment: StoriesPlayerFragment) {
	suspend fun launch(scope: CoroutineScope) {
		(fragment.viewModel as StoriesPlayerViewModel)
			.playerStateFlow
			.collectLatest(PlaybackStateCollector(fragment)::emit)
	}
}
