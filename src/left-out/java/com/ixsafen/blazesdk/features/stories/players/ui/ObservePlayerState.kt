package com.ixsafen.blazesdk.features.stories.players.ui

import kotlinx.coroutines.flow.collectLatest

/** Collects the view model's player state, handling only the latest emission. */
internal suspend fun StoriesPlayerFragment.observePlayerState() =
    viewModel.playerState.collectLatest(PlayerStateCollector(this)::emit)
