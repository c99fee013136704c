package com.ixsafen.blazesdk.features.stories.models.dto

import androidx.annotation.Keep
import java.util.Date

/**
 * A story as the content API sends it; every field may be missing.
 */
@Keep
data class StoryDto(
    val id: String?,
    val title: String?,
    val description: String?,
    val thumbnailUrl: String?,
    val isLive: Boolean?,
    val updatedTime: Date?,
    val pages: List<PageDto?>?,
    val extraInfo: Map<String?, String?>?,
)

/**
 * A page of a story as the content API sends it.
 */
@Keep
data class PageDto(
    val id: String?,
)
