/*
 * Starts view-model event collection each time the fragment reaches STARTED and cancels it when
 * the fragment drops below STARTED.
 */
package com.ixsafen.blazesdk.features.moments.players.ui

import androidx.lifecycle.Lifecycle

internal class RepeatOnStartedEventBlock(
    private val fragment: MomentsPlayerFragment,
) {
    suspend fun invoke() = fragment.run {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            ViewModelEventCollector(this@RepeatOnStartedEventBlock.fragment).invoke(this)
        }
    }
}
