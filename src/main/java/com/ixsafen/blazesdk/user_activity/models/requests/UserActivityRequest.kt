package com.ixsafen.blazesdk.user_activity.models.requests

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every list is optional; Gson by default omits null fields, so only the categories set here are
 * sent.
 */
@Keep
data class UserActivityRequest(
    @SerializedName("viewedStoryPages") val viewedStoryPages: List<String>? = null,
    @SerializedName("viewedMoments") val viewedMoments: List<String>? = null,
    @SerializedName("viewedVideos") val viewedVideos: List<VideoActivityRequestDTO>? = null,
    @SerializedName("likedMoments") val likedMoments: List<String>? = null,
    @SerializedName("likedVideos") val likedVideos: List<String>? = null,
    @SerializedName("interactions") val interactions: List<InteractionRequestDTO>? = null
)
