/*
 * Runs raw SQL on the activity tables through Room's open helper: a base class executes statements
 * and maps cursor rows, and one subclass per table wraps its queries. Every row carries an
 * is_synced flag: ids are inserted, unsynced ones are read in batches of a limit, and the rows are
 * then marked synced. Arguments are always bound, never put into the SQL text.
 */
package com.ixsafen.blazesdk.database

import android.database.Cursor
import androidx.room.RoomDatabase
import com.ixsafen.blazesdk.features.moments.models.local.MomentLikedStatus
import com.ixsafen.blazesdk.features.moments.models.local.MomentViewed
import com.ixsafen.blazesdk.features.stories.models.local.StoryPageStatus

/**
 * Reads and writes of one activity table; values go as parameters.
 */
open class ActivityDao(val db: RoomDatabase) {
    /**
     * A Boolean argument is bound as 1 or 0, which the is_synced = 0 and is_liked = 1 filters rely
     * on.
     */
    protected fun exec(sql: String, vararg args: Any?) = db.openHelper.writableDatabase.execSQL(sql, args)

    /**
     * Collects one mapped value per row and closes the cursor even when row throws; no rows gives
     * an empty list.
     */
    protected fun <T> rows(sql: String, vararg args: Any?, row: (Cursor) -> T): List<T> =
        db.query(sql, args).use { cursor -> buildList { while (cursor.moveToNext()) add(row(cursor)) } }

    /** One placeholder per item of [ids], for an IN list. */
    protected fun marks(ids: List<*>) = ids.joinToString(",") { "?" }

    /** Keeps rows of [ids] in [table]: rows the content API sent replace any kept, rows seen here don't. */
    protected fun insertIds(table: String, idColumn: String, ids: List<String>, isSynced: Boolean) =
        ids.forEach {
            // Each id is its own statement, and modified_at is the insert time in epoch
            // milliseconds.
            exec("INSERT OR ${if (isSynced) "REPLACE" else "IGNORE"} INTO $table ($idColumn, is_synced, modified_at) VALUES (?, ?, ?)", it, isSynced, System.currentTimeMillis())
        }
}

class StoryPageStatusDao(db: RoomDatabase) : ActivityDao(db) {
    fun insert(pageIds: List<String>, isSynced: Boolean) = insertIds("stories_pages_status", "page_id", pageIds, isSynced)

    /**
     * At most limit rows come back, in no set order, each built as unsynced.
     */
    fun getUnsyncedPageIds(limit: Int) =
        rows("SELECT page_id, modified_at FROM stories_pages_status WHERE is_synced = 0 LIMIT ?", limit) { StoryPageStatus(it.getString(0), false, it.getLong(1)) }

    /**
     * Writes each status's own isSynced value, one statement per page.
     */
    fun updateStoryPageStatuses(statuses: List<StoryPageStatus>) =
        statuses.forEach { exec("UPDATE stories_pages_status SET is_synced = ? WHERE page_id = ?", it.isSynced, it.pageId) }

    fun deleteStoryPageStatuses() = exec("DELETE FROM stories_pages_status")
}

class MomentViewedDao(db: RoomDatabase) : ActivityDao(db) {
    fun insert(momentIds: List<String>, isSynced: Boolean) = insertIds("moments_viewed", "moment_id", momentIds, isSynced)

    fun getUnsyncedViewedIds(limit: Int) =
        rows("SELECT moment_id, modified_at FROM moments_viewed WHERE is_synced = 0 LIMIT ?", limit) { MomentViewed(it.getString(0), false, it.getLong(1)) }

    /**
     * Writes each moment's own isSynced, so callers set it before passing the list.
     */
    fun setMomentsAsSynced(moments: List<MomentViewed>) =
        moments.forEach { exec("UPDATE moments_viewed SET is_synced = ? WHERE moment_id = ?", it.isSynced, it.momentId) }

    /** Forgets every moment seen. */
    fun deleteLikedMoments() = exec("DELETE FROM moments_viewed")
}

class MomentLikedStatusDao(db: RoomDatabase) : ActivityDao(db) {
    /** Liked and unsynced ids only. */
    fun getUnsyncedLikedIds(limit: Int) =
        rows("SELECT moment_id FROM moments_liked_status WHERE is_liked = 1 AND is_synced = 0 LIMIT ?", limit) { it.getString(0) }

    /**
     * An empty ids list gives an empty IN list, which SQLite accepts and which matches no row.
     */
    fun setMomentsLikedAsSynced(ids: List<String>) =
        exec("UPDATE moments_liked_status SET is_synced = 1 WHERE moment_id IN (${marks(ids)})", *ids.toTypedArray())

    /**
     * Liked rows whether synced or not, with no limit.
     */
    fun getAllLikedMomentIds() = rows("SELECT moment_id FROM moments_liked_status WHERE is_liked = 1") { it.getString(0) }

    /** Removes only rows already synced; unsynced changes stay. */
    fun deleteLikedMoment(ids: List<String>) =
        exec("DELETE FROM moments_liked_status WHERE moment_id IN (${marks(ids)}) AND is_synced = 1", *ids.toTypedArray())

    /**
     * An id with no stored row is left out of the result rather than given a default.
     */
    fun getAllLikedMoments(ids: List<String>) =
        rows("SELECT moment_id, is_liked, is_synced, modified_at FROM moments_liked_status WHERE moment_id IN (${marks(ids)})", *ids.toTypedArray()) {
            // is_liked and is_synced are stored as 0 or 1 and read back as booleans.
            MomentLikedStatus(it.getString(0), it.getInt(1) != 0, it.getInt(2) != 0, it.getLong(3))
        }

    fun update(statuses: List<MomentLikedStatus>) = statuses.forEach {
        // A status replaces the whole row of its moment, including the modified_at the caller
        // supplies.
        exec("INSERT OR REPLACE INTO moments_liked_status (moment_id, is_liked, is_synced, modified_at) VALUES (?, ?, ?, ?)", it.momentId, it.isLiked, it.isSynced, it.modifiedAt)
    }

    fun deleteMomentsLiked() = exec("DELETE FROM moments_liked_status")
}
