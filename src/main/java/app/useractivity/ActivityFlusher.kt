/*
 * Uploads locally recorded activity that is not yet synced, in batches. sendBatch reads up to
 * limit unsynced rows from each of six sources: story pages, viewed moments, viewed videos, liked
 * moments, liked videos and interaction statuses. It passes them together to the sync's upload
 * only if their combined count reaches minSize and is above zero. postUserActivity sends one batch
 * sized from config after the sync and user checks. flush skips those checks and calls sendBatch
 * with fixed sizes until a call sends nothing or ten calls have run.
 */
package app.useractivity

import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import app.logging.BlazeLogger
import com.ixsafen.blazesdk.app_configurations.models.logger.LogLevel
import com.ixsafen.blazesdk.database.BlazeDatabase
import com.ixsafen.blazesdk.interactions.models.local.InteractionStatus
import com.ixsafen.blazesdk.logger.UserActivityLogId
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.user_activity.SyncTimerLauncher
import app.configuration.ConfigRepository
import interactions.InteractionStatusDaoImpl

internal object ActivityFlusher {
    private val companion = SyncTimerLauncher

    suspend fun flush() {
        BlazeLogger.logInfo(UserActivityLogId.FLUSH) {
            "Flush started"
        }

        // Sends at most 10 batches, stopping early once nothing is left to sync
        var iterations = 0
        var hasMoreData: Boolean
        do {
            // The check sits at the top of the loop, so after the tenth send the loop exits here
            // even though hasMoreData is still true.
            if (iterations >= 10) break
            iterations++
            hasMoreData = sendBatch(minSize = 0, limit = 1000)
        } while (hasMoreData)

        if (iterations >= 10) {
            BlazeLogger.log(UserActivityLogId.FLUSH, LogLevel.WARN) {
                "Flush incomplete - max iterations reached"
            }
        }

        BlazeLogger.logInfo(UserActivityLogId.FLUSH) {
            "Flush completed"
        }
    }

    /**
     * The default is read from config on every call. A missing or non-numeric value gives 1, so a
     * single unsynced row is enough to send.
     */
    suspend fun postUserActivity(
        minSize: Int = ConfigRepository.configurations
            ?.config
            ?.activitySyncMinAllowedBatchSize
            ?.toIntOrNull()
            ?: 1,
    ) {
        if (ConfigRepository.configurations?.config?.allowUserActivityRemoteSync != true) return
        if (BlazeSDK.disableUserActivity || BlazeSDK.isAnonymousUser) return

        // Each of the six sources is capped separately, so with the default of 100 one batch can
        // carry up to 600 items.
        val limit = ConfigRepository.configurations
            ?.config
            ?.activitySyncMaxAllowedBatchSize
            ?.toIntOrNull()
            ?: 100

        sendBatch(minSize = minSize, limit = limit)
    }

    suspend fun sendBatch(
        minSize: Int,
        limit: Int,
    ): Boolean {
        val pages = BlazeDatabase.instance()?.storyPageDao?.getUnsyncedPageIds(limit) ?: emptyList()
        val moments = BlazeDatabase.instance()?.momentsViewedDao?.getUnsyncedViewedIds(limit) ?: emptyList()
        // Videos take two DAO calls: the unsynced ids are passed back through getViewedByIds to
        // get the viewed records that are sent.
        val videos = BlazeDatabase.instance()?.videosViewedDao?.let { it.getViewedByIds(it.getUnsyncedViewedIds(limit)) } ?: emptyList()
        val likedMoments = BlazeDatabase.instance()?.momentsLikedDao?.getUnsyncedLikedIds(limit) ?: emptyList()
        val likedVideos = BlazeDatabase.instance()?.videosLikedDao?.getUnsyncedLikedIds(limit) ?: emptyList()
        val interactionStatusDao = BlazeDatabase.instance()?.interactionStatusDao
        // Reads the unsynced interactions directly through the DAO's database
        val interactions: List<InteractionStatus> =
            if (interactionStatusDao != null) {
                // The cast gives access to the DAO's db, which the raw query below runs against.
                val daoImpl = interactionStatusDao as InteractionStatusDaoImpl
                // The single placeholder is bound to limit, so at most limit interaction rows are
                // read.
                val query = RoomSQLiteQuery.acquire("SELECT * FROM interactions_status WHERE is_synced = 0 LIMIT ?", 1)
                query.bindLong(1, limit.toLong())
                daoImpl.db.assertNotSuspendingTransaction()
                val cursor = query(daoImpl.db, query, false, null)
                try {
                    val interactionIdIndex = getColumnIndexOrThrow(cursor, "interaction_id")
                    val interactedValueIndex = getColumnIndexOrThrow(cursor, "interacted_value")
                    val interactionTypeIndex = getColumnIndexOrThrow(cursor, "interaction_type")
                    val isSyncedIndex = getColumnIndexOrThrow(cursor, "is_synced")
                    val modifiedAtIndex = getColumnIndexOrThrow(cursor, "modified_at")
                    // cursor.count presizes the list to the number of rows the query returned.
                    val result = ArrayList<InteractionStatus>(cursor.count)
                    while (cursor.moveToNext()) {
                        val interactionId = if (cursor.isNull(interactionIdIndex)) null else cursor.getString(interactionIdIndex)
                        val interactedValue = if (cursor.isNull(interactedValueIndex)) null else cursor.getString(interactedValueIndex)
                        val interactionType = if (cursor.isNull(interactionTypeIndex)) null else cursor.getString(interactionTypeIndex)
                        // is_synced is stored as an integer, and any non-zero value reads as true.
                        val isSynced = cursor.getInt(isSyncedIndex) != 0
                        val modifiedAt = cursor.getLong(modifiedAtIndex)
                        result.add(InteractionStatus(interactionId, interactedValue, interactionType, isSynced, modifiedAt))
                    }
                    result
                } finally {
                    // The cursor and the pooled query are released even if a column lookup or a
                    // read throws.
                    cursor.close()
                    query.release()
                }
            } else {
                emptyList()
            }

        val totalSize = pages.size + moments.size + videos.size +
            likedMoments.size + likedVideos.size + interactions.size

        // Example: minSize 5 with 2 pages and 1 liked video gives 3, so nothing is sent and false
        // is returned. The zero check covers a minSize of 0 or less.
        if (totalSize < minSize || totalSize == 0) return false

        BlazeLogger.logInfo(UserActivityLogId.SYNC) {
            "Sending batch - pages=${pages.size}, moments=${moments.size}, videos=${videos.size}, likedMoments=${likedMoments.size}, likedVideos=${likedVideos.size}, interactions=${interactions.size}"
        }

        UserActivitySync.instance.uploadLocalActivities(
            storyPages = pages,
            moments = moments,
            videos = videos,
            likedMoments = likedMoments,
            likedVideos = likedVideos,
            interactionStatuses = interactions,
        )

        // Returned once the upload call returns, without checking its outcome.
        return true
    }
}
