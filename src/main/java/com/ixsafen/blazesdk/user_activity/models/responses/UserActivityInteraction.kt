/*
 * One recorded interaction with the response chosen for it, listed in UserActivityResponse's
 * interactionResponses.
 */
package com.ixsafen.blazesdk.user_activity.models.responses

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserActivityInteraction(
    @SerializedName("interactionId") val interactionId: String,
    @SerializedName("responseId") val responseId: String
)
