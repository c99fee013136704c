/*
 * Holds the activity counts for stories, moments and videos that come back as
 * UserActivityResponse's totalActivities.
 */
package com.ixsafen.blazesdk.user_activity.models.responses

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TotalActivities(
    @SerializedName("stories") val stories: Int,
    @SerializedName("moments") val moments: Int,
    @SerializedName("videos") val videos: Int
)
