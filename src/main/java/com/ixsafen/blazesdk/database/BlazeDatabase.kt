package com.ixsafen.blazesdk.database

import android.app.Application
import androidx.room.Room
import androidx.room.RoomDatabase
import com.ixsafen.blazesdk.shared.BlazeSDK
import data.videos.local.VideoLikedStatusDao
import data.videos.local.VideoLikedStatusDaoImpl
import data.videos.local.VideoViewedDao
import data.videos.local.VideoViewedDaoImpl
import interactions.InteractionStatusDaoImpl

/**
 * The SDK's local store: the analytics events waiting for their batch (tracked and do-not-track),
 * the logs kept on the device, and the user's activity (the story pages, moments and videos seen,
 * the likes and the interaction answers), each kept with whether the content API has it yet.
 */
abstract class BlazeDatabase : RoomDatabase() {
    val analyticsTrackDao get() = AnalyticsTrackDao
    val analyticsDoNotTrackDao get() = AnalyticsDoNotTrackDao
    internal val loggerDao get() = LoggerDao
    val storyPageDao by lazy { StoryPageStatusDao(this) }
    val momentsViewedDao by lazy { MomentViewedDao(this) }
    val momentsLikedDao by lazy { MomentLikedStatusDao(this) }
    val videosViewedDao: VideoViewedDao by lazy { VideoViewedDaoImpl(this) }
    val videosLikedDao: VideoLikedStatusDao by lazy { VideoLikedStatusDaoImpl(this) }
    val interactionStatusDao by lazy { InteractionStatusDaoImpl(this) }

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
