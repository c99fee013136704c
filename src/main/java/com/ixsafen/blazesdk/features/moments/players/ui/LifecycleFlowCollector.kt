package com.ixsafen.blazesdk.features.moments.players.ui

import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.flow.collectLatest

/**
 * Collects the view model's next-page requests while the host's
 * lifecycle is active and hands each one to [NextPageAdvancer].
 */
internal class LifecycleFlowCollector(
    private val host: MomentsPlayerFragment,
) {

    suspend operator fun invoke() {

        with(host) {
            // Requests are collected only while at least STARTED; a newer request cancels an
            // unfinished advance.
            viewModel.nextPageRequests
                .flowWithLifecycle(lifecycleOwner.lifecycle)
                .collectLatest { unit ->
                    with(host) { NextPageAdvancer(host)(unit) }
                }
        }

    }

}
