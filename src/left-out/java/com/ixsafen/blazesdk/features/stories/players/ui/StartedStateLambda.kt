/*
 * Collects events only while the fragment is started, cancelling collection on stop and restarting
 * it on the next start.
 */
package com.ixsafen.blazesdk.features.stories.players.ui

import androidx.lifecycle.Lifecycle

internal suspend fun StoriesPlayerFragment.StartedStateLambda() {
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        CollectStateLambda()
    }
}
