package com.ixsafen.blazesdk.features.videos.models.dto

import androidx.annotation.Keep
import java.util.Date

/**
 * A video as the content API sends it; every field may be missing.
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
)
