package com.ixsafen.blazesdk.features.stories.players.ui

import androidx.lifecycle.Lifecycle

/** Collects the interaction-enabled state while the fragment is STARTED. */
internal suspend fun StoriesPlayerFragment.observeInteractionEnabledWhileStarted() =
    repeatWhileInState(Lifecycle.State.STARTED) { observeInteractionEnabled() }
