/*
 * Supplies the open helper Room's builder asks for: a delegate at version 11 that creates and
 * drops every table in the tables map, and an invalidation tracker over the same names. That one
 * map drives creating, dropping, clearing and tracking, so a table added there is covered by all
 * four. onOpen hands the opened database to RoomDatabase and starts change tracking, and onCreate
 * adds nothing beyond the tables.
 */
package com.ixsafen.blazesdk.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * [BlazeDatabase]'s schema, in the form Room's builder loads (`…_Impl`): version 11, the analytics
 * events of each kind, the logs, and one table per kind of user activity.
 */
@Suppress("ClassName")
class BlazeDatabase_Impl : BlazeDatabase() {
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val delegate = object : RoomOpenHelper.Delegate(11) {
            // IF NOT EXISTS lets this run on a file that already holds some tables, and each
            // column list goes into the SQL just as the map spells it.
            override fun createAllTables(db: SupportSQLiteDatabase) =
                tables.forEach { (name, columns) -> db.execSQL("CREATE TABLE IF NOT EXISTS `$name` ($columns)") }

            override fun dropAllTables(db: SupportSQLiteDatabase) = tables.keys.forEach { db.execSQL("DROP TABLE IF EXISTS `$it`") }

            override fun onCreate(db: SupportSQLiteDatabase) = Unit

            // The database must be stored before the tracker is set up on it.
            override fun onOpen(db: SupportSQLiteDatabase) {
                @Suppress("DEPRECATION")
                mDatabase = db
                internalInitInvalidationTracker(db)
            }
        }
        // Room stores this identity hash in its master table and compares it on each open, so a
        // stored hash that differs makes opening fail.
        val callback = RoomOpenHelper(config, delegate, "blaze_sdk_database_11")
        // config.name is the file name the builder was given, and the callback runs the delegate's
        // create and open steps.
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build()
        )
    }

    /**
     * Tracks every table, so observers of any of them see writes.
     */
    override fun createInvalidationTracker() = InvalidationTracker(this, *tables.keys.toTypedArray())

    /**
     * Deletes every row but keeps the tables and the stored version.
     */
    override fun clearAllTables() = tables.keys.forEach { openHelper.writableDatabase.execSQL("DELETE FROM `$it`") }

    /** Static: RoomDatabase's constructor asks for the invalidation tracker before fields are set. */
    private companion object {
        /**
         * Each table is keyed by its id column; reporting_timestamp and interaction_type are the
         * only columns without NOT NULL, so they alone may hold null.
         */
        val tables = mapOf(
            "analytics_track" to "`id` TEXT NOT NULL, `request` TEXT NOT NULL, `error_message` TEXT NOT NULL, `logged_at` TEXT NOT NULL, PRIMARY KEY(`id`)",
            "analytics_do_not_track" to "`id` TEXT NOT NULL, `request` TEXT NOT NULL, `error_message` TEXT NOT NULL, `logged_at` TEXT NOT NULL, PRIMARY KEY(`id`)",
            "logs" to "`id` TEXT NOT NULL, `request` TEXT NOT NULL, `level` TEXT NOT NULL, `reporting_timestamp` TEXT, `is_immediate` INTEGER NOT NULL, `api_scheme_version` TEXT NOT NULL, PRIMARY KEY(`id`)",
            "stories_pages_status" to "`page_id` TEXT NOT NULL, `is_synced` INTEGER NOT NULL, `modified_at` INTEGER NOT NULL, PRIMARY KEY(`page_id`)",
            "moments_viewed" to "`moment_id` TEXT NOT NULL, `is_synced` INTEGER NOT NULL, `modified_at` INTEGER NOT NULL, PRIMARY KEY(`moment_id`)",
            "moments_liked_status" to "`moment_id` TEXT NOT NULL, `is_liked` INTEGER NOT NULL, `is_synced` INTEGER NOT NULL, `modified_at` INTEGER NOT NULL, PRIMARY KEY(`moment_id`)",
            "videos_viewed" to "`video_id` TEXT NOT NULL, `is_synced` INTEGER NOT NULL, `last_viewed_ms` REAL NOT NULL, `is_read` INTEGER NOT NULL, `modified_at` INTEGER NOT NULL, PRIMARY KEY(`video_id`)",
            "videos_liked_status" to "`video_id` TEXT NOT NULL, `is_liked` INTEGER NOT NULL, `is_synced` INTEGER NOT NULL, `modified_at` INTEGER NOT NULL, PRIMARY KEY(`video_id`)",
            "interactions_status" to "`interaction_id` TEXT NOT NULL, `interacted_value` TEXT NOT NULL, `is_synced` INTEGER NOT NULL, `modified_at` INTEGER NOT NULL, `interaction_type` TEXT, PRIMARY KEY(`interaction_id`)",
        )
    }
}
