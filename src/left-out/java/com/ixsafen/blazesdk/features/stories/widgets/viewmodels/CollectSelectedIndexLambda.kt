/*
 * Collects the repository's selected-index maps for as long as the calling coroutine runs.
 */
package com.ixsafen.blazesdk.features.stories.widgets.viewmodels

import com.ixsafen.blazesdk.features.stories.repos.StoriesRepositoryImpl
import stories.StoriesViewModel

internal class CollectSelectedIndexLambda(private val viewModel: StoriesViewModel) {
    suspend operator fun invoke() {
        // Each emitted map is handed to a lookup that copies this widget's entry into the view
        // model.
        StoriesRepositoryImpl.selectedIndices.collect { entries ->
            FindSelectedIndexLambda(viewModel).invoke(entries)
        }
    }
}
