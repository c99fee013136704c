package com.ixsafen.blazesdk.features.videos.models.local

import androidx.annotation.Keep
import player.sync.Syncable

/**
 * isSynced is a var, so it can change after construction; Syncable's setter sets it.
 */
@Keep
data class VideoViewed(
    val videoId: String,
    @set:JvmName("updateSynced") var isSynced: Boolean,
    val lastViewedMs: Float,
    val isRead: Boolean,
    val modifiedAt: Long = System.currentTimeMillis()
) : Syncable {
    override fun setSynced(synced: Boolean) {
        isSynced = synced
    }
}
