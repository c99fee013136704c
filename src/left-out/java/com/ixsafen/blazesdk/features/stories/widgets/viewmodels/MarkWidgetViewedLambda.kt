/*
 * Tells the repository that this view model's widget was viewed, keyed by its widget id.
 */
package com.ixsafen.blazesdk.features.stories.widgets.viewmodels

import com.ixsafen.blazesdk.features.stories.repos.StoriesRepositoryImpl
import stories.StoriesViewModel

internal class MarkWidgetViewedLambda(private val viewModel: StoriesViewModel) {
    suspend operator fun invoke() {
        StoriesRepositoryImpl.markWidgetViewed(viewModel.widgetId)
    }
}
