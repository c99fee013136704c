package com.ixsafen.blazesdk.features.stories.models.ui

import androidx.annotation.Keep
import java.util.Date

/**
 * A story as the SDK shows it. [isRead] turns true once each of its pages was displayed.
 */
@Keep
data class StoryModel(
    val id: String,
    val title: String,
    val description: String,
    val thumbnailUrl: String?,
    val isLive: Boolean,
    val updateTimestamp: Date,
    val pageIds: List<String>,
    val extraInfo: Map<String, String>,
    var isRead: Boolean = false,
)
