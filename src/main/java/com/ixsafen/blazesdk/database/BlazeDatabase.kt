package com.ixsafen.blazesdk.database

import android.app.Application
import androidx.room.Room
import androidx.room.RoomDatabase
import com.ixsafen.blazesdk.shared.BlazeSDK

/**
 * The SDK's local store: the analytics events waiting for their batch (tracked and do-not-track)
 * and the logs kept on the device.
 */
abstract class BlazeDatabase : RoomDatabase() {
    val analyticsTrackDao get() = AnalyticsTrackDao
    val analyticsDoNotTrackDao get() = AnalyticsDoNotTrackDao
    internal val loggerDao get() = LoggerDao

    companion object {
        const val NAME = "blaze_sdk_database"

        private var database: Pair<Application, BlazeDatabase>? = null

        /** The store of the SDK's application; null before the SDK has one. */
        @JvmStatic
        @Synchronized
        fun instance(): BlazeDatabase? {
            val application = BlazeSDK.application ?: return null
            database?.let { (app, db) -> if (app === application) return db }
            return Room.databaseBuilder(application, BlazeDatabase::class.java, NAME)
                .allowMainThreadQueries()
                .build()
                .also { database = application to it }
        }
    }
}
