package com.ixsafen.blazesdk.features.videos.models.dto

import androidx.annotation.Keep
import com.ixsafen.blazesdk.features.stories.models.dto.CtaDto
import java.util.Date

/**
 * A video as the content API sends it; every field may be missing. [mediaUrl] is its video,
 * [captions] its caption tracks.
 */
@Keep
data class VideoDto(
    val id: String?,
    val title: String?,
    val description: String?,
    val thumbnailUrl: String?,
    val isLive: Boolean?,
    val updatedTime: Date?,
    val extraInfo: Map<String?, String?>?,
    val mediaUrl: String? = null,
    val cta: CtaDto? = null,
    val captions: List<CaptionDto?>? = null,
)

/** A caption track of a video: its [language] (a BCP 47 tag) and its WebVTT file. */
@Keep
data class CaptionDto(val language: String?, val url: String?)
