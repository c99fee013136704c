/*
 * On each emission, reloads this widget's stories from the repository and maps them into the view
 * model.
 */
package com.ixsafen.blazesdk.features.stories.widgets.viewmodels

import com.ixsafen.blazesdk.features.stories.repos.StoriesRepositoryImpl
import stories.StoriesViewModel
import stories.WidgetStoriesFlow

internal class CollectStoriesListLambda(private val viewModel: StoriesViewModel) {
    suspend operator fun invoke() {
        val flow = WidgetStoriesFlow(StoriesRepositoryImpl.storiesList, viewModel)
        // The emitted value is ignored, so any emission triggers a full fetch.
        flow.collect { LoadStoriesListLambda(viewModel).invoke() }
    }
}
