package com.ixsafen.blazesdk.features.stories.models.ui

import androidx.annotation.Keep
import java.util.Date
import pages.PageModel

/**
 * A story as the SDK shows it, with its [pages]. [isRead] turns true once each of its pages was
 * displayed.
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
    val pages: List<PageModel> = emptyList(),
)

/** The addresses of the story's video pages, which the prefetch fetches ahead. */
internal val StoryModel.videoUrls: List<String> get() = pages.filter { it.isVideo }.mapNotNull { it.mediaUrl }
