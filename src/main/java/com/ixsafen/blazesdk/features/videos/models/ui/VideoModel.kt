package com.ixsafen.blazesdk.features.videos.models.ui

import androidx.annotation.Keep
import java.util.Date

/**
 * A video as the SDK shows it.
 */
@Keep
data class VideoModel(
    val id: String,
    val title: String,
    val description: String,
    val thumbnailUrl: String?,
    val isLive: Boolean,
    val updateTimestamp: Date,
    val extraInfo: Map<String, String>,
)
