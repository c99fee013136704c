/*
 * Runs the SDK start-up steps in a fixed order: local activity data is cleared first and app
 * bootstrap starts last.
 */
package com.ixsafen.blazesdk.shared

import bootstrap.AppBootstrap
import app.datasource.DataSourceRepositoryImpl
import sync.SyncManager
import app.useractivity.UserActivitySync
import com.ixsafen.blazesdk.features.stories.repos.StoriesRepositoryImpl

/**
 * With no try/catch here, a throw from any step skips the later steps and reaches the caller.
 */
internal suspend fun initSequence() {
    UserActivitySync.clearLocalData()
    StoriesRepositoryImpl.refresh()
    SyncManager.sync()
    DataSourceRepositoryImpl.loadDataSources()
    AppBootstrap.start()
}
