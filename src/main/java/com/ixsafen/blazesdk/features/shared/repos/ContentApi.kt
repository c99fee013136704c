/*
 * Declares the Retrofit list endpoints. Each is a suspend function that returns the raw Response,
 * so callers read the status and body themselves. fetchForDataSource pairs each plain list call
 * with the recommendations call of the same response type. Every request is marked to include the
 * API key. The query map's entries are sent as query parameters.
 */
package com.ixsafen.blazesdk.features.shared.repos

import androidx.annotation.Keep
import com.ixsafen.blazesdk.features.moments.models.responses.MomentsResponse
import com.ixsafen.blazesdk.features.stories.models.responses.StoriesResponse
import com.ixsafen.blazesdk.features.videos.models.responses.VideosResponse
import com.ixsafen.blazesdk.networking.annotations.BlazeNetworkRequest
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * The content lists: stories, moments and videos filtered by a data source's query, and the
 * recommendations of a type ("forYou", "trending").
 */
internal interface ContentApi {

    /**
     * The query comes from toQuery, so a Labels source sends labels, an optional orderType such as
     * "aToZ", and maxItems.
     */
    @BlazeNetworkRequest(includeApiKey = true)
    @GET("stories")
    @Keep
    suspend fun getStories(@QueryMap query: Map<String, String>): Response<StoriesResponse>

    @BlazeNetworkRequest(includeApiKey = true)
    @GET("moments")
    @Keep
    suspend fun getMoments(@QueryMap query: Map<String, String>): Response<MomentsResponse>

    @BlazeNetworkRequest(includeApiKey = true)
    @GET("videos")
    @Keep
    suspend fun getVideos(@QueryMap query: Map<String, String>): Response<VideosResponse>

    /**
     * The type fills the path with "forYou" or "trending", as fetchForDataSource passes it. The
     * query holds only label filters, for example anyLabelFilter=a,b.
     */
    @BlazeNetworkRequest(includeApiKey = true)
    @GET("recommendations/{type}/stories")
    @Keep
    suspend fun getStoriesRecommendations(@Path("type") type: String, @QueryMap query: Map<String, String>): Response<StoriesResponse>

    @BlazeNetworkRequest(includeApiKey = true)
    @GET("recommendations/{type}/moments")
    @Keep
    suspend fun getMomentsRecommendations(@Path("type") type: String, @QueryMap query: Map<String, String>): Response<MomentsResponse>

    @BlazeNetworkRequest(includeApiKey = true)
    @GET("recommendations/{type}/videos")
    @Keep
    suspend fun getVideosRecommendations(@Path("type") type: String, @QueryMap query: Map<String, String>): Response<VideosResponse>
}
