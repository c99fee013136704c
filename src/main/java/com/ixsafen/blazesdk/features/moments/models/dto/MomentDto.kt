package com.ixsafen.blazesdk.features.moments.models.dto

import androidx.annotation.Keep
import java.util.Date

/**
 * A moment as the content API sends it; every field may be missing.
 */
@Keep
data class MomentDto(
    val id: String?,
    val title: String?,
    val description: String?,
    val thumbnailUrl: String?,
    val isLive: Boolean?,
    val updatedTime: Date?,
    val extraInfo: Map<String?, String?>?,
)
