package com.ixsafen.blazesdk.features.stories.players.ui

import kotlinx.coroutines.flow.collectLatest

/** Collects the view model's user-interaction state, handling only the latest emission. */
internal suspend fun StoriesPlayerFragment.observeBlockUserInteraction() =
    viewModel.userInteraction.collectLatest(BlockUserInteractionCollector(this)::emit)
