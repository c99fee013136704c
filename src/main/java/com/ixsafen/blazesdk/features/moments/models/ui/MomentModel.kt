package com.ixsafen.blazesdk.features.moments.models.ui

import androidx.annotation.Keep
import java.util.Date

/**
 * A moment as the SDK shows it. [isRead] turns true once it was displayed.
 */
@Keep
data class MomentModel(
    val id: String,
    val title: String,
    val description: String,
    val thumbnailUrl: String?,
    val isLive: Boolean,
    val updateTimestamp: Date,
    val extraInfo: Map<String, String>,
    var isRead: Boolean = false,
)
