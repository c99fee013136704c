/*
 * Request body that pairs the current token data with the external user id. Gson writes
 * externalUserId under the key externalId.
 */
package com.ixsafen.blazesdk.user_management.models.requests

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
internal data class UserManagementRefreshTokenRequestNew(
    @SerializedName("tokenData") val tokenData: TokenData,
    @SerializedName("externalId") val externalUserId: String?
)
