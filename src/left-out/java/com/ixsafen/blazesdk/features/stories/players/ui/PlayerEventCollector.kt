/*
 * Routes player events: only Success passes its item to the fragment's handleItem, while Loading
 * and Failure are ignored.
 */
package com.ixsafen.blazesdk.features.stories.players.ui

import kotlinx.coroutines.flow.FlowCollector
import player.PlayerEvent

internal class PlayerEventCollector(private val fragment: StoriesPlayerFragment): FlowCollector<PlayerEvent> {
	override suspend fun emit(value: PlayerEvent) {
		when (value) {
			is PlayerEvent.Loading -> {}
			is PlayerEvent.Success -> {
				val item = value.item
				fragment.handleItem(item)
			}
			is PlayerEvent.Failure -> {}
		}
	}
}
