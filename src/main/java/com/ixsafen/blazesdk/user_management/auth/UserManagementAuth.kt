package com.ixsafen.blazesdk.user_management.auth

import app.auth.TokenRepository
import app.network.ApiServices
import app.remote.error.ApiSuccess
import com.ixsafen.blazesdk.networking.response_handlers.ApiCaller
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.user_management.annotations.AuthNeeded
import com.ixsafen.blazesdk.user_management.models.requests.UserManagementRefreshTokenRequestNew
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import retrofit2.Invocation

private fun Request.withToken(token: String): Request =
    newBuilder().header("Authorization", "Bearer $token").build()

/**
 * Sends a call of an [AuthNeeded] method with the session's access token.
 */
internal suspend fun Interceptor.Chain.interceptAuth(): Response {
    val request = request()
    val authNeeded = request.tag(Invocation::class.java)?.method()?.isAnnotationPresent(AuthNeeded::class.java) == true
    val token = TokenRepository.accessToken
    return proceed(if (authNeeded && token != null) request.withToken(token) else request)
}

/**
 * Refreshes the session's tokens and gives the request again with the new access token; null
 * when there is no session or the refresh fails.
 */
internal suspend fun refreshAuth(request: Request): Request? {
    val tokenData = TokenRepository.tokenData() ?: return null
    val result = ApiCaller.safeApiCall {
        ApiServices.userManagementApi.refreshToken(
            UserManagementRefreshTokenRequestNew(tokenData, BlazeSDK.externalUserId)
        )
    }
    if (result !is ApiSuccess) return null
    TokenRepository.save(result.data)
    return result.data.accessToken?.let { request.withToken(it) }
}
