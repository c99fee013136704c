/*
 * Initializes the SDK within a timeout, then syncs do-not-track and tracked events in parallel,
 * returning once both syncs end.
 */
package com.ixsafen.blazesdk.analytics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.init.BlazeInitializer
import analytics.tracking.AnalyticsSync

internal suspend fun CoroutineScope.sendAllEvents() {
    BlazeInitializer.initializeWithTimeout()

    val doNotTrackEventsJob = launch {
        AnalyticsSync.syncDoNotTrackEvents(AnalyticsSync.serverPort, false)
    }

    val trackEventsJob = launch {
        AnalyticsSync.syncTrackEvents(AnalyticsSync.serverPort, false)
    }

    // Joining both child jobs keeps the caller suspended until each sync finishes.
    doNotTrackEventsJob.join()
    trackEventsJob.join()
}
