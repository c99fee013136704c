/*
 * Mirrors the request batch on the way back: the user's likes, views and interaction responses,
 * plus totals per content kind.
 */
package com.ixsafen.blazesdk.user_activity.models.responses

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a kind the server leaves out reads as null rather than as an
 * empty list.
 */
@Keep
data class UserActivityResponse(
    @SerializedName("likedMoments") val likedMoments: List<String>? = null,
    @SerializedName("likedVideos") val likedVideos: List<String>? = null,
    @SerializedName("viewedMoments") val viewedMoments: List<String>? = null,
    @SerializedName("viewedVideos") val viewedVideos: List<VideoActivityResponseDTO>? = null,
    @SerializedName("viewedStoryPages") val viewedStoryPages: List<String>? = null,
    @SerializedName("interactionResponses") val interactionResponses: List<UserActivityInteraction>? = null,
    @SerializedName("totalActivities") val totalActivities: TotalActivities? = null
)
