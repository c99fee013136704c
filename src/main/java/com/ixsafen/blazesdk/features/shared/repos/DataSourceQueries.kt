package com.ixsafen.blazesdk.features.shared.repos

import app.remote.error.ApiResult
import app.remote.error.NotFoundHttpError
import com.ixsafen.blazesdk.data_source.BlazeDataSourceType
import com.ixsafen.blazesdk.data_source.BlazeOrderType
import com.ixsafen.blazesdk.data_source.BlazeRecommendationsType
import com.ixsafen.blazesdk.networking.response_handlers.ApiCaller
import retrofit2.Response

/**
 * The query a list request sends for a data source: its labels, ids or search text, its order
 * and how many items at most. Recommendations send their label filters.
 */
internal fun BlazeDataSourceType.toQuery(): Map<String, String> {
    val query = LinkedHashMap<String, String>()
    when (this) {
        is BlazeDataSourceType.Labels -> {
            query["labels"] = labels.value
            orderType?.let { query["orderType"] = it.queryName() }
            maxItems?.let { query["maxItems"] = it.toString() }
        }
        is BlazeDataSourceType.Ids -> {
            query["ids"] = ids.joinToString(",")
            orderType?.let { query["orderType"] = it.queryName() }
        }
        is BlazeDataSourceType.Search -> {
            query["searchText"] = searchText
            labels?.let { query["labels"] = it.value }
            maxItems?.let { query["maxItems"] = it.toString() }
        }
        is BlazeDataSourceType.Recommendations -> when (val type = recommendationsType) {
            is BlazeRecommendationsType.ForYou -> {
                if (type.anyLabelFilter.isNotEmpty()) query["anyLabelFilter"] = type.anyLabelFilter.joinToString(",")
                if (type.promotedLabels.isNotEmpty()) query["promotedLabels"] = type.promotedLabels.joinToString(",")
            }
            is BlazeRecommendationsType.Trending ->
                if (type.anyLabelFilter.isNotEmpty()) query["anyLabelFilter"] = type.anyLabelFilter.joinToString(",")
        }
    }
    return query
}

/** The order's name in a query: RECENTLY_UPDATED_FIRST is "recentlyUpdatedFirst", A_TO_Z "aToZ". */
private fun BlazeOrderType.queryName(): String =
    name.lowercase().split("_").mapIndexed { i, part -> if (i == 0) part else part.replaceFirstChar { it.uppercase() } }.joinToString("")

/**
 * Fetches a content list for a data source: recommendations through [RecommendationsFetcher]
 * (which asks the configuration first), any other source through [fetch] with its query.
 */
internal suspend fun <T> fetchForDataSource(
    dataSource: BlazeDataSourceType,
    fetch: suspend (Map<String, String>) -> Response<T>,
    fetchRecommendations: suspend (String, Map<String, String>) -> Response<T>,
): ApiResult<T> =
    if (dataSource is BlazeDataSourceType.Recommendations) {
        RecommendationsFetcher.execute(dataSource, object : RecommendationsFetchStrategy<T> {
            override suspend fun fetchForYou(type: BlazeRecommendationsType.ForYou) = fetchRecommendations("forYou", dataSource.toQuery())
            override suspend fun fetchTrending(type: BlazeRecommendationsType.Trending) = fetchRecommendations("trending", dataSource.toQuery())
            override fun unsupportedError() = NotFoundHttpError(message = "Recommendations of this type are not supported")
        })
    } else {
        ApiCaller.safeApiCall { fetch(dataSource.toQuery()) }
    }
