package com.ixsafen.blazesdk.features.stories.players.ui

import kotlinx.coroutines.flow.collectLatest

/** Collects the view model's interaction-enabled state, handling only the latest emission. */
internal suspend fun StoriesPlayerFragment.observeInteractionEnabled() =
    viewModel.interactionEnabled.collectLatest(InteractionEnabledCollector(this)::emit)
