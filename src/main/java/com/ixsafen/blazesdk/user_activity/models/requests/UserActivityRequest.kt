package com.ixsafen.blazesdk.user_activity.models.requests

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** A batch of the user's activity for the content API; an empty kind goes as null (left out). */
@Keep
data class UserActivityRequest(
    @SerializedName("viewedStoryPages") val viewedStoryPages: List<String>?,
    @SerializedName("viewedMoments") val viewedMoments: List<String>?,
    @SerializedName("viewedVideos") val viewedVideos: List<VideoActivityRequestDTO>?,
    @SerializedName("likedMoments") val likedMoments: List<String>?,
    @SerializedName("likedVideos") val likedVideos: List<String>?,
    @SerializedName("interactions") val interactions: List<InteractionRequestDTO>?,
)

