package com.ixsafen.blazesdk.features.moments.players.ui

import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.flow.collectLatest

/**
 * Collects the view model's caption type flow while the host's
 * lifecycle is active and hands each value to [PageChangeCollector].
 */
internal class ViewModelFlowCollector(
    private val host: MomentsPlayerFragment,
) {

    suspend operator fun invoke() {

        with(host) {
            // flowWithLifecycle collects only while at least STARTED; collectLatest cancels a
            // running handler when a newer value arrives.
            viewModel.captionType
                .flowWithLifecycle(lifecycleOwner.lifecycle)
                .collectLatest { captionType ->
                    with(host) { PageChangeCollector(host)(captionType) }
                }
        }

    }

}
