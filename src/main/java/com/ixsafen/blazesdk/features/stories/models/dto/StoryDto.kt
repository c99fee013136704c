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
 * A page of a story as the content API sends it: its media ([type] image or video, at
 * [mediaUrl]), how many seconds it shows, its title, call-to-action, captions and share link.
 */
@Keep
data class PageDto(
    val id: String?,
    val type: String? = null,
    val duration: Double? = null,
    val mediaUrl: String? = null,
    val title: String? = null,
    val cta: CtaDto? = null,
    val captionsUrl: String? = null,
    val shareUrl: String? = null,
)

/**
 * A page's call-to-action: [type] "web" or "deeplink", the button's [text] and colours, and the
 * link.
 */
@Keep
data class CtaDto(
    val type: String?,
    val text: String?,
    val url: String?,
    val backgroundColor: String? = null,
    val textColor: String? = null,
)
