/*
 * Fetches the stories stored under the view model's widget id and passes them to the view model
 * for mapping.
 */
package com.ixsafen.blazesdk.features.stories.widgets.viewmodels

import com.ixsafen.blazesdk.features.stories.repos.StoriesRepositoryImpl
import stories.StoriesViewModel

internal class LoadStoriesListLambda(private val viewModel: StoriesViewModel) {
    suspend operator fun invoke() {
        val list = StoriesRepositoryImpl.getStories(viewModel.widgetId)
        viewModel.mapStories(list)
    }
}
