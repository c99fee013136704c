/*
 * Gson model of an access and refresh token pair. Both tokens are required, and the user id may be
 * null.
 */
package com.ixsafen.blazesdk.user_management.models.requests

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
internal data class TokenData(
    @SerializedName("accessToken") val accessToken: String,
    @SerializedName("refreshToken") val refreshToken: String,
    @SerializedName("userId") val userId: String?
)
