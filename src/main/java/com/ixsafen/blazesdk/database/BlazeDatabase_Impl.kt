package com.ixsafen.blazesdk.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * [BlazeDatabase]'s schema, in the form Room's builder loads (`…_Impl`): version 11, the analytics
 * events of each kind and the logs.
 */
@Suppress("ClassName")
class BlazeDatabase_Impl : BlazeDatabase() {
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val delegate = object : RoomOpenHelper.Delegate(11) {
            override fun createAllTables(db: SupportSQLiteDatabase) =
                tables.forEach { (name, columns) -> db.execSQL("CREATE TABLE IF NOT EXISTS `$name` ($columns)") }

            override fun dropAllTables(db: SupportSQLiteDatabase) = tables.keys.forEach { db.execSQL("DROP TABLE IF EXISTS `$it`") }

            override fun onCreate(db: SupportSQLiteDatabase) = Unit

            override fun onOpen(db: SupportSQLiteDatabase) {
                @Suppress("DEPRECATION")
                mDatabase = db
                internalInitInvalidationTracker(db)
            }
        }
        val callback = RoomOpenHelper(config, delegate, "blaze_sdk_database_11")
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build()
        )
    }

    override fun createInvalidationTracker() = InvalidationTracker(this, *tables.keys.toTypedArray())

    override fun clearAllTables() = tables.keys.forEach { openHelper.writableDatabase.execSQL("DELETE FROM `$it`") }

    /** Static: RoomDatabase's constructor asks for the invalidation tracker before fields are set. */
    private companion object {
        val tables = mapOf(
            "analytics_track" to "`id` TEXT NOT NULL, `request` TEXT NOT NULL, `error_message` TEXT NOT NULL, `logged_at` TEXT NOT NULL, PRIMARY KEY(`id`)",
            "analytics_do_not_track" to "`id` TEXT NOT NULL, `request` TEXT NOT NULL, `error_message` TEXT NOT NULL, `logged_at` TEXT NOT NULL, PRIMARY KEY(`id`)",
            "logs" to "`id` TEXT NOT NULL, `request` TEXT NOT NULL, `level` TEXT NOT NULL, `reporting_timestamp` TEXT, `is_immediate` INTEGER NOT NULL, `api_scheme_version` TEXT NOT NULL, PRIMARY KEY(`id`)",
        )
    }
}
