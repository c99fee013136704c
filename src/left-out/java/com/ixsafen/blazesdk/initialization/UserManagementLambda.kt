/*
 * Resolves the current user for a key. When no cached user id exists, or the current user id does
 * not contain the key, it resets user-activity sync state for that user and refreshes the token
 * under the key. Otherwise it builds a success from the cached id, name and user key.
 */
package com.ixsafen.blazesdk.initialization

import app.auth.TokenRepository
import app.remote.error.ApiError
import app.remote.error.ApiResult
import app.remote.error.ApiSuccess
import app.useractivity.UserActivitySync
import com.ixsafen.blazesdk.networking.response_handlers.ResponseHandler
import com.ixsafen.blazesdk.user_management.models.responses.UserManagementResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class UserManagementLambda(private val key: String) {
    suspend operator fun invoke(): ApiResult<UserManagementResponse> {
        val cachedUserId = TokenRepository.getCachedUserId()
        val userId = TokenRepository.getUserId()

        if (cachedUserId.isNullOrBlank() || !userId.contains(key)) {
            val preSyncState = UserActivitySync.resetForUser(userId)
            // A failed reset is returned unchanged, and the token refresh is not attempted.
            if (preSyncState is ApiError) {
                return preSyncState
            }
            // The handler becomes part of the coroutine context; only the second element of the
            // refresh result is returned.
            return withContext(
                Dispatchers.Default,
                ResponseHandler<UserManagementResponse>(false) {
                    TokenRepository.refreshTokenAndLock(key).second
                }
            )
        }

        val userName = TokenRepository.getUserName()
        val userKey = TokenRepository.getUserKey()

        // The cached id is non-null here because the first check failed.
        return ApiSuccess(
            UserManagementResponse(
                userId = cachedUserId,
                userName = userName,
                userKey = userKey
            )
        )
    }
}
