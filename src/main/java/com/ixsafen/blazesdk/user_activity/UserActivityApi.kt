/*
 * Retrofit interface for the UserActivity path: a GET that reads activity and a POST that sends a
 * request body. Both are suspend calls returning Response, so HTTP error statuses come back as
 * unsuccessful responses rather than exceptions.
 */
package com.ixsafen.blazesdk.user_activity

import androidx.annotation.Keep
import com.ixsafen.blazesdk.networking.annotations.BlazeNetworkRequest
import com.ixsafen.blazesdk.user_activity.models.requests.UserActivityRequest
import com.ixsafen.blazesdk.user_activity.models.responses.UserActivityResponse
import com.ixsafen.blazesdk.user_management.annotations.AuthNeeded
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

internal interface UserActivityApi {

    @BlazeNetworkRequest(includeApiKey = true, includeExperiments = true)
    @AuthNeeded
    @GET("UserActivity")
    @Keep
    suspend fun getUserActivity(): Response<UserActivityResponse>

    /**
     * Response<Unit> means the status is all the caller gets back.
     */
    @BlazeNetworkRequest(includeApiKey = true, includeExperiments = true)
    @AuthNeeded
    @POST("UserActivity")
    @Keep
    suspend fun postUserActivity(@Body userActivityRequest: UserActivityRequest): Response<Unit>
}
