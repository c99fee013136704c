package com.ixsafen.blazesdk.features.stories.players.ui

import androidx.lifecycle.Lifecycle

/** Collects the user-interaction state while the fragment is STARTED. */
internal suspend fun StoriesPlayerFragment.observeBlockUserInteractionWhileStarted() =
    repeatWhileInState(Lifecycle.State.STARTED) { observeBlockUserInteraction() }
