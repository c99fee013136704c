/*
 * Collects the repository's expiration-date maps for as long as the calling coroutine runs, and
 * checks each emitted map for this widget's expiry.
 */
package com.ixsafen.blazesdk.features.stories.widgets.viewmodels

import com.ixsafen.blazesdk.features.stories.repos.StoriesRepositoryImpl
import stories.StoriesViewModel

internal class CollectExpirationLambda(private val viewModel: StoriesViewModel) {
    suspend operator fun invoke() {
        // A new check is built per emission, so no state carries between maps.
        StoriesRepositoryImpl.expirationDates.collect { dates ->
            ExpiredStoriesCheckLambda(viewModel).invoke(dates)
        }
    }
}
