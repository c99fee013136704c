package com.ixsafen.blazesdk.shared

import app.auth.TokenRepository
import app.network.ApiServices
import com.ixsafen.blazesdk.user_management.models.requests.UserManagementExternalIdRequest

/** Opens a session for [userId] (null: anonymous) and keeps its tokens. */
internal suspend fun createUserIdRequest(userId: String?) =
    ApiServices.userManagementApi.createSession(UserManagementExternalIdRequest(userId)).also { response ->
        if (response.isSuccessful) response.body()?.let(TokenRepository::save)
    }
