package com.ixsafen.blazesdk.user_activity.models.responses

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** A video the user watched, as the content API keeps it: the point reached in seconds. */
@Keep
data class VideoActivityResponseDTO(
    @SerializedName("videoId") val videoId: String,
    @SerializedName("lastReadPoint") val lastReadPoint: Int,
    @SerializedName("isFullyRead") val isFullyRead: Boolean,
)

