/*
 * Throttles and serializes remote activity fetches and drops any that a user switch has made
 * stale. reset bumps a generation counter, cancels the held job and clears the last-fetch time.
 * fetchIfEligible checks config and user flags, then passes the current generation to fetch. fetch
 * runs under a mutex, so concurrent requests queue, and it gives the sync a callback that reports
 * whether that generation is still current.
 */
package app.useractivity

import app.logging.BlazeLogger
import com.ixsafen.blazesdk.app_configurations.models.logger.LogLevel
import com.ixsafen.blazesdk.logger.UserActivityLogId
import com.ixsafen.blazesdk.shared.BlazeSDK
import app.configuration.ConfigRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal object ActivityFetcher {
    private var lastFetchedAt: Long? = null
    internal var fetchJob: Job? = null
    private val mutex = Mutex()

    /**
     * Volatile so isCurrentGeneration, which the sync's callback calls, sees the latest value
     * written by reset.
     */
    @Volatile
    var generation = 0
        private set

    fun reset() {
        generation++
        fetchJob?.cancel()
        fetchJob = null
        // Clearing the time means the first fetch after a switch is not held back by the interval.
        lastFetchedAt = null
        BlazeLogger.log(UserActivityLogId.FETCH, LogLevel.DEBUG) {
            "FetchManager reset for user switch (generation: $generation)"
        }
    }

    fun isCurrentGeneration(gen: Int): Boolean = generation == gen

    suspend fun fetchIfEligible() {
        if (ConfigRepository.configurations?.config?.allowUserActivityRemoteSync != true) return
        if (BlazeSDK.disableUserActivity || BlazeSDK.isAnonymousUser) return
        fetch(generation)
    }

    suspend fun fetch(requestedGeneration: Int) {
        mutex.withLock {
            // A reset since the request makes this fetch stale
            if (generation != requestedGeneration) return

            val lastTime = lastFetchedAt
            if (lastTime != null) {
                val elapsed = System.currentTimeMillis() - lastTime
                // The config value is in seconds, so "600" gives 600,000 ms; a missing or
                // non-numeric value falls back to 43200 s, which is 43,200,000 ms.
                val intervalMs =
                    (
                        ConfigRepository.configurations
                            ?.config
                            ?.activityFetchTimeIntervalInSeconds
                            ?.toLongOrNull()
                            ?: 43200L
                    ) * 1000

                if (elapsed < intervalMs) return
            }

            BlazeLogger.logInfo(UserActivityLogId.FETCH) {
                "Fetching remote activity"
            }

            UserActivitySync.instance.fetchAndUpsertActivities(
                shouldContinue = { isCurrentGeneration(requestedGeneration) },
            )

            // The time is recorded only if no reset happened during the download, so a reset's
            // cleared time stays cleared.
            if (isCurrentGeneration(requestedGeneration)) lastFetchedAt = System.currentTimeMillis()

            BlazeLogger.logInfo(UserActivityLogId.FETCH) {
                "Fetch completed"
            }
        }
    }
}
