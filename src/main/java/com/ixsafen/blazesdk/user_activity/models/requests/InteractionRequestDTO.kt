/*
 * Carries one interaction and its chosen response inside UserActivityRequest's interactions list;
 * either id may be null.
 */
package com.ixsafen.blazesdk.user_activity.models.requests

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class InteractionRequestDTO(
    @SerializedName("interactionId") val interactionId: String?,
    @SerializedName("responseId") val responseId: String?
)
