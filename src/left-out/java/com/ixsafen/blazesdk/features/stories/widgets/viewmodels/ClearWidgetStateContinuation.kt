/*
 * Resumes by having the view model run its internal story load.
 */
package com.ixsafen.blazesdk.features.stories.widgets.viewmodels

import stories.StoriesViewModel

internal class ClearWidgetStateContinuation(private val viewModel: StoriesViewModel) {
    suspend fun resume() = viewModel.loadStoriesInternal()
}
