package com.ixsafen.blazesdk.user_management

import androidx.annotation.Keep
import com.ixsafen.blazesdk.networking.annotations.BlazeNetworkRequest
import com.ixsafen.blazesdk.user_management.models.requests.UserManagementExternalIdRequest
import com.ixsafen.blazesdk.user_management.models.requests.UserManagementRefreshTokenRequestNew
import com.ixsafen.blazesdk.user_management.models.responses.UserManagementResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The user's session: a new one for an external user id (null: anonymous), or new tokens for the
 * current one.
 */
internal interface UserManagementApi {

    @BlazeNetworkRequest(includeApiKey = true)
    @POST("users")
    @Keep
    suspend fun createSession(@Body request: UserManagementExternalIdRequest): Response<UserManagementResponse>

    @BlazeNetworkRequest(includeApiKey = true)
    @POST("users/refresh")
    @Keep
    suspend fun refreshToken(@Body request: UserManagementRefreshTokenRequestNew): Response<UserManagementResponse>
}
