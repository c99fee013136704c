package com.ixsafen.blazesdk.features.moments.players.viewmodels

import analytics.MomentsPlayerViewModel
import com.ixsafen.blazesdk.features.moments.models.ui.MomentModel
import com.ixsafen.blazesdk.shared.results.FailedToUpdateLikeError
import app.remote.error.ApiError
import reporting.ErrorReporter
import app.moments.ui.SingletonMap

/**
 * Reports a failure event for the given moment.
 *
 * This method performs the following steps:
 * - Calls the [momentsRepository] for the moment of [momentModel] on the current page.
 * - If the call returns an [ApiError], constructs a [FailedToUpdateLikeError]
 *   containing the error message and metadata with the moment id.
 * - Reports the constructed [FailedToUpdateLikeError] to [ErrorReporter].
 *
 * @param momentModel The model of the moment for which the failure is being reported.
 */
private suspend fun MomentsPlayerViewModel.reportMomentFailure(momentModel: MomentModel) {
    // The fetch result is used only to detect an error. A successful result is discarded.
    val result = momentsRepository.fetchMoment(
        pageId = pageId,
        momentId = momentModel.id,
        isAd = momentModel.isAd
    )
    if (result is ApiError) {
        // This error type is what gets reported, and only for an ApiError result.
        val error = FailedToUpdateLikeError()
        error.errorMessage = result.message()
        // The moment id goes into the metadata so the report can be traced back to the moment.
        error.metadata = SingletonMap.of("momentId", momentModel.id, "metadata")
        ErrorReporter.report(error)
    }
}
