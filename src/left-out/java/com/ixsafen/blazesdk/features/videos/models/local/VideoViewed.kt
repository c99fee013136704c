package com.ixsafen.blazesdk.features.videos.models.local

import androidx.annotation.Keep
import player.sync.Syncable

/**
 * isSynced is a var overriding Syncable, so it can change after construction.
 */
@Keep
data class VideoViewed(
    val videoId: String,
    override var isSynced: Boolean,
    val lastViewedMs: Float,
    val isRead: Boolean,
    val modifiedAt: Long = System.currentTimeMillis()
) : Syncable
