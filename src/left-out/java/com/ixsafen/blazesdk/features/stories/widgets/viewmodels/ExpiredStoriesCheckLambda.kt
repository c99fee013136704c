/*
 * Refreshes the view model's stories once its widget's expiration date has passed.
 */
package com.ixsafen.blazesdk.features.stories.widgets.viewmodels

import stories.StoriesViewModel
import java.util.Date
import java.util.HashMap

internal class ExpiredStoriesCheckLambda(private val viewModel: StoriesViewModel) {
    suspend operator fun invoke(dates: HashMap<String, Date>) {
        val date = dates[viewModel.widgetId]
        // A missing entry is null, so no refresh happens; a date equal to now is not strictly
        // before it, so it doesn't refresh either.
        if (date?.before(Date()) == true) {
            viewModel.refreshStories()
        }
    }
}
