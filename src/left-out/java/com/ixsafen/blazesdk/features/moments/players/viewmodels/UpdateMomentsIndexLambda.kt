package com.ixsafen.blazesdk.features.moments.players.viewmodels

import analytics.MomentsPlayerViewModel
import com.ixsafen.blazesdk.ads.models.ui.BlazeMomentsAdsConfigType
import com.ixsafen.blazesdk.features.moments.models.ui.MomentModel

/**
 * Update the moments index with the latest moments list
 *
 * Reloads the cached moments of the current page, moves the current index to
 * the pending moment if there is one, and applies the list.
 */
private suspend fun MomentsPlayerViewModel.updateMomentsIndex(
    adsConfigType: BlazeMomentsAdsConfigType
) {
    // Fetching the latest moment list for the current page id
    val lastNewList: List<MomentModel> =
        momentsRepository.getCachedMoments(pageId).toList()
    // If the pending id is missing from the reloaded list, indexOfFirst returns -1 and that
    // becomes the current index.
    pendingMomentId?.let { targetMomentId ->
        currentIndex = lastNewList.indexOfFirst { it.id == targetMomentId }
    }
    // Applied even when no moment is pending, so the list is refreshed either way.
    applyMoments(lastNewList, adsConfigType)
}
