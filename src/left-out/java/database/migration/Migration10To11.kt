/*
 * Upgrades the schema from 10 to 11 with a fixed series of ALTER TABLE statements, one column per
 * statement, since SQLite adds a single column per ALTER.
 */
package database.migration

import app.logging.InternalLogger
import com.ixsafen.blazesdk.logger.InternalErrorLogId
import com.ixsafen.blazesdk.shared.BlazeSDK
import sqlite.SupportDatabase
import storage.Migration

/**
 * Migration from version 10 to 11.
 * Adds sync tracking columns and modified_at columns.
 */
internal class Migration10To11 : Migration(10, 11) {

    override fun migrate(database: SupportDatabase) {
        try {
            // SQLite needs a default when adding a NOT NULL column to a table, so existing rows
            // get 0 for is_synced and modified_at.
            database.execSQL("ALTER TABLE moments_liked_status ADD COLUMN is_synced INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE videos_liked_status ADD COLUMN is_synced INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE stories_pages_status ADD COLUMN modified_at INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE moments_viewed ADD COLUMN modified_at INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE videos_viewed ADD COLUMN modified_at INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE moments_liked_status ADD COLUMN modified_at INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE videos_liked_status ADD COLUMN modified_at INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE interactions_status ADD COLUMN modified_at INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE interactions_status ADD COLUMN is_synced INTEGER NOT NULL DEFAULT 0")
            // interaction_type has no default and allows NULL, so rows already present hold NULL
            // in it.
            database.execSQL("ALTER TABLE interactions_status ADD COLUMN interaction_type TEXT")
        } catch (e: Throwable) {
            // A failing statement skips the ones after it, and the error is logged and passed to
            // the global catcher instead of thrown, so migrate returns normally.
            InternalLogger.logError(InternalErrorLogId.UNEXPECTED) {
                "Migration 10\u219211 failed: $e"
            }
            BlazeSDK.globalThrowableCatcher(e, null)
        }
    }
}
