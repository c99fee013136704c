/*
 * Fetches the user activity from the activity API in a suspend call, returning null when that API
 * is unset.
 */
package com.ixsafen.blazesdk.user_activity

import app.network.ApiServices
import com.ixsafen.blazesdk.user_activity.models.responses.UserActivityResponse
import retrofit2.Response

internal class GetUserActivityLambda() {
    suspend operator fun invoke(): Response<UserActivityResponse>? {
        return ApiServices.userActivityApi?.getUserActivity()
    }
}
