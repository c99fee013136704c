package com.ixsafen.blazesdk.user_activity

import androidx.annotation.Keep
import com.ixsafen.blazesdk.networking.annotations.BlazeNetworkRequest
import com.ixsafen.blazesdk.user_activity.models.requests.UserActivityRequest
import com.ixsafen.blazesdk.user_activity.models.responses.UserActivityResponse
import com.ixsafen.blazesdk.user_management.annotations.AuthNeeded
import fr.a_2
import fr.f_2
import fr.o_2
import retrofit2.Response

/**
 * Both calls send the API key and experiments, require auth, and return Retrofit Response, so HTTP
 * error statuses come back as values rather than exceptions.
 */
internal interface UserActivityApi {

    @BlazeNetworkRequest(includeApiKey = true, includeExperiments = true)
    @AuthNeeded
    @f_2("UserActivity")
    @Keep
    suspend fun getUserActivity(): Response<UserActivityResponse>

    @BlazeNetworkRequest(includeApiKey = true, includeExperiments = true)
    @AuthNeeded
    @o_2("UserActivity")
    @Keep
    suspend fun postUserActivity(@a_2 userActivityRequest: UserActivityRequest): Response<Unit>
}
