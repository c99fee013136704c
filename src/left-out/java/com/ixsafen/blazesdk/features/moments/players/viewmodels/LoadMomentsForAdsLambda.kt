/*
 * Applies the moments for one moment id, using cached moments when any exist and otherwise
 * fetching them by an Ids data source and caching them.
 */
package com.ixsafen.blazesdk.features.moments.players.viewmodels

import analytics.MomentsPlayerViewModel
import com.ixsafen.blazesdk.ads.models.ui.BlazeMomentsAdsConfigType
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import app.remote.error.ApiSuccess

private suspend fun MomentsPlayerViewModel.loadMomentsForAds(
    currentMomentId: String?,
    source: String,
    adsConfigType: BlazeMomentsAdsConfigType
) {
    // With no id, nothing is looked up or applied.
    currentMomentId ?: return

    // 1) Look up the cached moments by the moment id, fetch by an ids data source otherwise
    val dataSourceType = BlazeDataSourceType.Ids(listOf(currentMomentId))
    val cached = momentsRepository.getCachedMoments(currentMomentId)
    // A cache hit returns early, so dataSourceType is used only by the fetch.
    if (cached.isNotEmpty()) {
        applyMoments(cached, adsConfigType)
        return
    }
    val trayResp = momentsRepository.getMomentsAndSaveToCache(
        dataSourceType,
        source,
        sessionId,
        shouldPlayAnimation = true,
        shouldBlockLabelShowing = true
    )
    // On any result other than ApiSuccess, nothing is applied and the function returns.
    if (trayResp is ApiSuccess) {
        applyMoments(trayResp.data, adsConfigType)
    }
}
