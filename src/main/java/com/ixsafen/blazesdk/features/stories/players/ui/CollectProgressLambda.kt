/*
 * Forwards each (progressValue, progressMax) pair from the view model's progress flow to
 * ProgressChangeLambda, dropping unfinished handling when newer progress arrives.
 */
package com.ixsafen.blazesdk.features.stories.players.ui

import kotlinx.coroutines.flow.collectLatest

internal suspend fun StoriesPlayerFragment.CollectProgressLambda() {
    viewModel.progress.collectLatest { progress: Pair<Long /* progressValue */, Long /* progressMax */> ->
        ProgressChangeLambda(
            progress
        )
    }
}
