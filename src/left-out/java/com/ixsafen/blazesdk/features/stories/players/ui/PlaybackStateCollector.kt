/*
 * Forwards each player snapshot to the adapter's preview for the pager's current page, only while
 * the fragment reports its player active; otherwise, or without an adapter, the snapshot is
 * dropped.
 */
package com.ixsafen.blazesdk.features.stories.players.ui

import kotlinx.coroutines.flow.FlowCollector
import player.PlayerViewModel

internal class PlaybackStateCollector(private val fragment: StoriesPlayerFragment): FlowCollector<PlayerViewModel.PlayerSnapshot> {
	override suspend fun emit(value: PlayerViewModel.PlayerSnapshot) {
		val state = value
		val binding = fragment.binding
		if (fragment.isPlayerActive()) {
			fragment.fenviLixAdapter?.updatePreview(binding.blazeStoriesViewPager.currentItem, state)
		}
	}
}
