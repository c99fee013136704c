package com.ixsafen.blazesdk.analytics

import analytics.tracking.AnalyticsSync
import app.auth.util.dispatchOnIO
import app.init.BlazeInitializer
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/** The process's analytics sync: it starts once the SDK has its configuration and session. */
internal val analyticsSyncJob: Job by lazy {
    BlazeSDK.dispatchOnIO { BlazeInitializer.tokenDeferred.await(); AnalyticsSync.syncBlock(this) }
}

/**
 * The analytics sync: once per batch interval of the configuration, when the events of a kind
 * stored reach its minimum batch size, a batch (at most its maximum batch size) of each kind is sent.
 */
class AnalyticsSyncBlock(completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (true) {
            delay(AnalyticsSync.maxRetries * 1000L)
            val min = AnalyticsSync.apiVersion
            if (AnalyticsSync.trackDao?.getEvents(min)?.size == min || AnalyticsSync.doNotTrackDao?.getEvents(min)?.size == min) {
                scope.sendAllEvents()
            }
        }
    }
}

/** Flushes the stored tracked events, batch after batch. */
internal class FlushEventsRunner(completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (AnalyticsSync.syncTrackEvents(AnalyticsSync.serverPort, true)) Unit
    }
}

/** Flushes the stored do-not-track events, batch after batch. */
internal class PlayerExitTrigger(completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (AnalyticsSync.syncDoNotTrackEvents(AnalyticsSync.serverPort, true)) Unit
    }
}
