/*
 * Starts page-change collection each time the fragment enters STARTED and cancels it when the
 * fragment falls below STARTED again.
 */
package com.ixsafen.blazesdk.features.moments.players.ui

import androidx.lifecycle.Lifecycle

internal class RepeatOnStartedFlowBlock(
    private val fragment: MomentsPlayerFragment,
) {


    suspend operator fun invoke() = fragment.run {
        this@RepeatOnStartedFlowBlock.fragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
            ViewModelFlowCollector2(this@RepeatOnStartedFlowBlock.fragment).invoke(this)
        }
    }

}
