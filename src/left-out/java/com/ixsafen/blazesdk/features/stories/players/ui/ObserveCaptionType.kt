package com.ixsafen.blazesdk.features.stories.players.ui

import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.flow.collectLatest

/** Collects the view model's caption type while the fragment's lifecycle owner is STARTED. */
internal suspend fun StoriesPlayerFragment.observeCaptionType() =
    viewModel.captionType
        .flowWithLifecycle(lifecycleOwner.lifecycle)
        .collectLatest(CaptionTypeCollector(this)::emit)
