/*
 * Loads moments for a request, passes the outcome to the view model's handlers, then returns the
 * same result unchanged. Both repository calls receive request.refreshCache as
 * shouldBlockLabelShowing.
 */
package com.ixsafen.blazesdk.features.moments.players.viewmodels

import analytics.MomentsPlayerViewModel
import com.ixsafen.blazesdk.features.moments.models.ui.MomentModel
import events.MomentsRequest
import app.remote.error.ApiError
import app.remote.error.ApiResult
import app.remote.error.ApiSuccess

private suspend fun MomentsPlayerViewModel.fetchAndApplyMoments(
    request: MomentsRequest
): ApiResult<List<MomentModel>> {
    // shouldCache picks the caching call, which is the only one that also passes
    // shouldUpdateShoppableCard = true.
    val result: ApiResult<List<MomentModel>> = if (shouldCache) {
        momentsRepository.getMomentsAndSaveToCache(
            dataSourceType = request.dataSourceType,
            source = request.source,
            sessionId = sessionId,
            shouldBlockLabelShowing = request.refreshCache,
            shouldUpdateShoppableCard = true
        )
    } else {
        momentsRepository.getMomentsAndDontCache(
            dataSourceType = request.dataSourceType,
            source = request.source,
            sessionId = sessionId,
            shouldBlockLabelShowing = request.refreshCache
        )
    }

    // The two checks are separate, so a result that is neither ApiSuccess nor ApiError reaches no
    // handler but is still returned.
    if (result is ApiSuccess) {
        handleSuccess(result.data, request.onTrayLoadApiDetails)
    }
    if (result is ApiError) {
        handleError(result, request.onTrayLoadApiDetails)
    }
    return result
}
