/*
 * Local liked state of one video; new entries default to unsynced, with a modification time taken
 * at construction.
 */
package com.ixsafen.blazesdk.features.videos.models.local

import androidx.annotation.Keep

@Keep
data class VideoLikedStatus(
    val videoId: String,
    val isLiked: Boolean,
    val isSynced: Boolean = false,
    val modifiedAt: Long = System.currentTimeMillis()
)
