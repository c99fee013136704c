/*
 * Passes each view model event to PlayerEventCollector, cancelling unfinished handling once a
 * newer event arrives.
 */
package com.ixsafen.blazesdk.features.stories.players.ui

import kotlinx.coroutines.flow.collectLatest

internal suspend fun StoriesPlayerFragment.CollectStateLambda() {
    viewModel.events.collectLatest { event ->
        PlayerEventCollector(
            event
        )
    }
}
