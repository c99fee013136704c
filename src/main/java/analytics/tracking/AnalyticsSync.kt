/*
 * Drains the local analytics queues in batches. Each sync method reads up to a limit of stored
 * events from one DAO, parses their stored request strings into JSON and posts them through
 * ApiCaller.safeApiCall. It deletes them locally when the server accepts them or rejects them as
 * unprocessable; any other remote error leaves the rows in place and returns false, so a later
 * call picks up the same events. The DAOs and numeric settings are read once, when the object is
 * first initialized, from the database instance and configuration snapshot available at that
 * moment. flushAnalytics runs two jobs in the caller's scope and suspends until both complete.
 */
package analytics.tracking

import app.logging.BlazeLogger
import app.remote.error.ApiError
import app.remote.error.ApiSuccess
import app.remote.error.UnprocessableEntityHttpError
import com.ixsafen.blazesdk.analytics.AnalyticsDoNotTrackLocal
import com.ixsafen.blazesdk.analytics.AnalyticsSyncBlock
import com.ixsafen.blazesdk.analytics.FlushEventsRunner
import com.ixsafen.blazesdk.analytics.PlayerExitTrigger
import com.ixsafen.blazesdk.analytics.SendDoNotTrackEventsRunner
import com.ixsafen.blazesdk.analytics.SendTrackEventsRunner
import com.ixsafen.blazesdk.database.BlazeDatabase
import com.ixsafen.blazesdk.logger.AnalyticsLogId
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.ixsafen.blazesdk.networking.response_handlers.ApiCaller
import app.configuration.ConfigRepository

/**
 * Sends locally stored analytics events to the backend and removes them from local storage once handled.
 * */

object AnalyticsSync {
    /**
     * Null when the database has no instance at initialization; the matching sync method then
     * returns false without reading or sending anything.
     */
    @JvmField
    val trackDao = BlazeDatabase.instance()?.analyticsTrackDao
    @JvmField
    val doNotTrackDao = BlazeDatabase.instance()?.analyticsDoNotTrackDao
    /**
     * Parsed from the analyticsMinAllowedBatchSize configuration string; falls back to 1 when the
     * snapshot or the setting is missing or the text is not an integer.
     */
    @JvmField
    val apiVersion = ConfigRepository.configSnapshot?.configurations?.analyticsMinAllowedBatchSize?.toIntOrNull() ?: 1
    /**
     * Parsed from analyticsMaxAllowedBatchSize, with 80 as the fallback under the same conditions.
     */
    @JvmField
    val serverPort = ConfigRepository.configSnapshot?.configurations?.analyticsMaxAllowedBatchSize?.toIntOrNull() ?: 80
    /**
     * Parsed from analyticsBatchIntervalInSeconds, with 3 as the fallback under the same
     * conditions.
     */
    @JvmField
    val maxRetries = ConfigRepository.configSnapshot?.configurations?.analyticsBatchIntervalInSeconds?.toIntOrNull() ?: 3
    @JvmField
    val syncBlock = AnalyticsSyncBlock(null)

    /**
     * Launches both flush jobs in [scope] and waits for them to finish.
     * */
    suspend fun flushAnalytics(scope: CoroutineScope) {
        // Returns before launching anything, so with analytics disabled no job runs and nothing is
        // awaited.
        if (BlazeSDK.disableAnalytics) return
        val playerExitJob: Job = scope.launch(block = PlayerExitTrigger(null))
        val analyticsJob: Job = scope.launch(block = FlushEventsRunner(null))
        // Both jobs are launched before either join, so they run concurrently, and the method
        // returns only after both have finished.
        playerExitJob.join()
        analyticsJob.join()
    }

    /**
     * Posts up to [limit] pending do-not-track events, returns whether they were removed from local storage.
     */
    suspend fun syncDoNotTrackEvents(
        limit: Int,
        shouldTriggerLog: Boolean,
    ): Boolean {
        val dao = doNotTrackDao ?: return false

        // Reads at most limit rows; an empty result returns false, so false covers both "nothing
        // to send" and "nothing removed".
        val events: List<AnalyticsDoNotTrackLocal> = dao.getEvents(limit)
        if (events.isEmpty()) return false
        if (shouldTriggerLog) {
            BlazeLogger.logInfo(AnalyticsLogId.FLUSH_EVENTS) { "${events.size} do-not-track events" }
        }
        // Ids are captured before the call so that exactly the rows that were posted are the ones
        // deleted afterwards.
        val ids = events.map { it.id }
        // Parsing happens before any try block, so a malformed stored string throws out of this
        // method instead of being caught below.
        val requests: List<JsonObject> = events.map { e -> Gson().fromJson(e.request, JsonObject::class.java) }

        when (val result = ApiCaller.safeApiCall(block = SendDoNotTrackEventsRunner(requests, null))) {
            is ApiSuccess -> {
                try {
                    // If deletion throws, the error is logged and passed to the global catcher,
                    // then control falls through to return false and the rows stay queued to be
                    // sent again.
                    dao.deleteEvents(ids)
                    return true
                } catch (e: Throwable) {
                    BlazeLogger.logError(AnalyticsLogId.DO_NOT_TRACK_LOCAL_STORAGE_DELETION_ERROR) {
                        e
                    }
                    BlazeSDK.globalThrowableCatcher.invoke(e, null)
                }
            }
            is ApiError -> {
                try {
                    // An unprocessable-entity rejection still deletes the batch, so it is dropped
                    // instead of resent; every other error returns false and keeps the rows for a
                    // later attempt.
                    if(result is UnprocessableEntityHttpError) {
                        BlazeLogger.logError(AnalyticsLogId.DO_NOT_TRACK_UNPROCESSABLE_ENTITY) {
                            result
                        }
                    } else {
                        BlazeLogger.logError(AnalyticsLogId.DO_NOT_TRACK_BULK_REMOTE_ERROR) { result }
                        return false
                    }
                    try {
                        dao.deleteEvents(ids)
                        return true
                    } catch (e: Throwable) {
                        BlazeLogger.logError(AnalyticsLogId.DO_NOT_TRACK_LOCAL_STORAGE_DELETION_ERROR) {
                            e
                        }
                        BlazeSDK.globalThrowableCatcher.invoke(e, null)
                    }
                } catch (e: Throwable) {
                    // Catches anything thrown by the logging or deletion path and only forwards
                    // it; the method then returns false.
                    BlazeSDK.globalThrowableCatcher.invoke(e, null)
                }
            }
        }
        return false
    }

    /**
     * Posts up to [limit] pending track events, returns whether they were removed from local storage.
     */
    suspend fun syncTrackEvents(
        limit: Int,
        shouldTriggerLog: Boolean,
    ): Boolean {
        val dao = trackDao ?: return false

        val events = dao.getEvents(limit)
        if (events.isEmpty()) return false
        if (shouldTriggerLog) {
            BlazeLogger.logInfo(AnalyticsLogId.FLUSH_EVENTS) { "${events.size} track events" }
        }
        val ids = events.map { it.id }
        val requests = events.map { e -> Gson().fromJson(e.request, JsonObject::class.java) }
        // Same flow as the do-not-track sync, except that a deletion failure after a successful
        // post is forwarded to the global catcher without being logged.
        when (val result = ApiCaller.safeApiCall(block = SendTrackEventsRunner(requests, null))) {
            is ApiSuccess -> {
                try {
                    dao.deleteEvents(ids)
                    return true
                } catch (e: Throwable) {
                    BlazeSDK.globalThrowableCatcher.invoke(e, null)
                }
            }
            is ApiError -> {
                try {
                    if(result is UnprocessableEntityHttpError) {
                        BlazeLogger.logError(AnalyticsLogId.TRACK_UNPROCESSABLE_ENTITY) {
                            result
                        }
                    } else {
                        BlazeLogger.logError(AnalyticsLogId.TRACK_BULK_REMOTE_ERROR) { result }
                        return false
                    }
                    try {
                        dao.deleteEvents(ids)
                        return true
                    } catch (e: Throwable) {
                        BlazeLogger.logError(AnalyticsLogId.TRACK_LOCAL_STORAGE_DELETION_ERROR) { e }
                        BlazeSDK.globalThrowableCatcher.invoke(e, null)
                    }
                } catch (e: Throwable) {
                    BlazeSDK.globalThrowableCatcher.invoke(e, null)
                }
            }
        }
        return false
    }
}
