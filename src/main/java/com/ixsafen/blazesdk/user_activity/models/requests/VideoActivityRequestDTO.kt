/*
 * Reports one viewed video in UserActivityRequest: its id, the last read point reached, and
 * whether it was fully read.
 */
package com.ixsafen.blazesdk.user_activity.models.requests

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VideoActivityRequestDTO(
    @SerializedName("videoId") val videoId: String,
    @SerializedName("lastReadPoint") val lastReadPoint: Int,
    @SerializedName("isFullyRead") val isFullyRead: Boolean
)
