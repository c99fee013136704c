package com.ixsafen.blazesdk.features.stories.players.ui

import androidx.lifecycle.Lifecycle

/** Collects the player state while the fragment is STARTED. */
internal suspend fun StoriesPlayerFragment.observePlayerStateWhileStarted() =
    repeatWhileInState(Lifecycle.State.STARTED) { observePlayerState() }
