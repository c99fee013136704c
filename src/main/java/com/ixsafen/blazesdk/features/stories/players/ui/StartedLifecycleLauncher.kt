/*
 * Runs stories-list collection whenever the fragment reaches STARTED and cancels it when the
 * lifecycle drops below.
 */
package com.ixsafen.blazesdk.features.stories.players.ui

import androidx.lifecycle.Lifecycle

internal class StartedLifecycleLauncher(private val fragment: StoriesPlayerFragment) {
	suspend fun launch() {
		fragment.repeatOnLifecycle(
			Lifecycle.State.STARTED,
			StoriesListFlowCollectorLauncher(fragment)::launch,
		)
	}
}
