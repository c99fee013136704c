package com.ixsafen.blazesdk.features.stories.players.ui

import androidx.lifecycle.Lifecycle

internal suspend fun StoriesPlayerFragment.ResumedStateLambda() {
    // Uses STARTED, not RESUMED, so progress keeps updating while paused.
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        CollectProgressLambda()
    }
}
