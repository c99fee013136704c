/*
 * Retrofit endpoints that post a batch of events as a JSON array to one of two paths. Each request
 * is marked to carry the API key, and the Response is returned so callers can check its status.
 */
package com.ixsafen.blazesdk.analytics.apis

import androidx.annotation.Keep
import com.google.gson.JsonObject
import com.ixsafen.blazesdk.networking.annotations.BlazeNetworkRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** The content API's analytics: a batch of tracked events, or of do-not-track events. */
internal interface AnalyticsApi {
    @BlazeNetworkRequest(includeApiKey = true)
    @POST("analytics/track")
    @Keep
    suspend fun sendTrackEvents(@Body events: List<JsonObject>): Response<Unit>

    @BlazeNetworkRequest(includeApiKey = true)
    @POST("analytics/doNotTrack")
    @Keep
    suspend fun sendDoNotTrackEvents(@Body events: List<JsonObject>): Response<Unit>
}
