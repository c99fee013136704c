/*
 * Sends the user activity request given at construction to the activity API; the result is null
 * when that API is unset.
 */
package com.ixsafen.blazesdk.user_activity

import app.network.ApiServices
import com.ixsafen.blazesdk.user_activity.models.requests.UserActivityRequest
import retrofit2.Response

internal class PostUserActivityLambda(private val request: UserActivityRequest) {
    suspend operator fun invoke(): Response<Unit>? {
        return ApiServices.userActivityApi?.postUserActivity(request)
    }
}
