/*
 * Waits for the view model to initialize, reloads its stories, then clears its refresh job.
 */
package com.ixsafen.blazesdk.features.stories.widgets.viewmodels

import stories.StoriesViewModel

internal class ClearWidgetStateLambda(private val viewModel: StoriesViewModel) {
    suspend operator fun invoke() {
        viewModel.awaitInitialization()
        viewModel.loadStoriesInternal()
        viewModel.refreshJob = null
    }
}
