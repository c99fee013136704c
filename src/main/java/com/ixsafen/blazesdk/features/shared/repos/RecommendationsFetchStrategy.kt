package com.ixsafen.blazesdk.features.shared.repos

import androidx.annotation.Keep
import com.ixsafen.blazesdk.data_source.BlazeRecommendationsType
import app.remote.error.ApiError
import retrofit2.Response

/**
 * Supplies the recommendation requests that [RecommendationsFetcher] runs,
 * and the error returned when a recommendation type is not supported.
 */
@Keep
internal interface RecommendationsFetchStrategy<T> {
    /**
     * RecommendationsFetcher runs each call inside ApiCaller.safeApiCall, and only when the
     * configuration supports that type.
     */
    suspend fun fetchForYou(type: BlazeRecommendationsType.ForYou): Response<T>?
    suspend fun fetchTrending(type: BlazeRecommendationsType.Trending): Response<T>?
    fun unsupportedError(): ApiError
}
