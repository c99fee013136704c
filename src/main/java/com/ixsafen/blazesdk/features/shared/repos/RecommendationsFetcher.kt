/*
 * Reads the recommendations settings from the current config snapshot and sends a recommendations
 * data source to the strategy's ForYou or Trending request, wrapped in ApiCaller.safeApiCall. The
 * strategy supplies both the requests and the error returned when the config is missing, the type
 * is switched off, or the wrapped call yields null.
 */
package com.ixsafen.blazesdk.features.shared.repos

import androidx.annotation.Keep
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.data_source.BlazeRecommendationsType
import app.remote.error.ApiResult
import com.ixsafen.blazesdk.networking.response_handlers.ApiCaller
import app.configuration.ConfigRepository

/**
 * Checks the recommendations configuration and routes the request
 * to the matching strategy call.
 */
@Keep
internal object RecommendationsFetcher {

    suspend fun <T> execute(
        dataSource: BlazeDataSourceType.Recommendations,
        strategy: RecommendationsFetchStrategy<T>
    ): ApiResult<T> {

        // If the snapshot, its configurations or its recommendations entry is null, no request is
        // made.
        val engineInfo = ConfigRepository.configSnapshot?.configurations?.recommendations
            ?: return strategy.unsupportedError()

        // A missing call result falls back to the unsupported error
        return when (val type = dataSource.recommendationsType) {

            is BlazeRecommendationsType.ForYou -> {
                // A disabled type returns the error without calling the strategy's fetch.
                if (!engineInfo.isSupportForYou)
                    strategy.unsupportedError()
                else
                    ApiCaller.safeApiCall { strategy.fetchForYou(type) }
            }

            is BlazeRecommendationsType.Trending -> {
                if (!engineInfo.isSupportTrending)
                    strategy.unsupportedError()
                else
                    ApiCaller.safeApiCall { strategy.fetchTrending(type) }
            }
        } ?: strategy.unsupportedError()
    }
}
