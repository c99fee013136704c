package com.ixsafen.blazesdk.features.moments.players.ui

/**
 * Loads the view model's initial state, then launches the host's
 * follow-up initialization block.
 */
internal class ViewModelInitializer(
    private val host: MomentsPlayerFragment,
) {

    suspend operator fun invoke() {

        with(host) {
            // Load initial state
            viewModel.loadInitialState()

            // Set up lifecycle observers
            launchInitialization {
                // Runs only after loadInitialState returns, so observers start after the initial
                // state load.
                setupLifecycleObservers()
            }
        }

    }

}
