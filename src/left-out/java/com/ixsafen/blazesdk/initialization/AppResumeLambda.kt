/*
 * Runs the app-resume sequence. It announces the resume on the shared lifecycle flow, waits for
 * the token, refreshes logger configurations, then does main-thread work, and ends with the
 * startup steps. On the main dispatcher it launches user-activity queue work, decides whether to
 * fetch user activity, replays unhandled entry-point broadcasts and registers the broadcast
 * receiver. The sync check reads the config snapshot only after the refresh call has returned.
 */
package com.ixsafen.blazesdk.initialization

import app.auth.util.dispatchOnIO
import app.init.BlazeInitializer
import app.init.BlazeLifecycleObserver
import app.scopes.UserActivityQueue
import app.startup.SdkStartupSteps
import configurations.ConfigRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.ixsafen.blazesdk.app_configurations.models.AppConfigKey
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.ErrorDomain
import app.cast.BroadcastEventHandler
import app.useractivity.ActivityFetcher
import com.ixsafen.blazesdk.utils.managers.GlobalCatchCoroutine
import com.ixsafen.blazesdk.user_activity.SyncUserActivityLambda

internal class AppResumeLambda {
    suspend fun resume() {
        BlazeLifecycleObserver.eventFlow.emit(AppLifecycleEvent.APP_RESUME)

        // Nothing below runs until the token deferred completes; if it failed, await rethrows and
        // the rest is skipped.
        BlazeInitializer.tokenDeferred.await()

        ConfigRepository.refreshConfigs(
            listOf(AppConfigKey.LOGGER_CONFIGURATIONS)
        )

        withContext(Dispatchers.Main) {
            UserActivityQueue.scope.launch(block = GlobalCatchCoroutine())

            // A null snapshot or setting counts as not allowed; disabled activity or an anonymous
            // user also blocks sync.
            val shouldSync = ConfigRepository.configSnapshot?.configurations
                ?.allowUserActivityRemoteSync == true &&
                    !BlazeSDK.disableUserActivity &&
                    !BlazeSDK.isAnonymousUser()
            if (shouldSync) {
                val lastFetch = ActivityFetcher.lastFetchedAt
                // Configured in seconds, 43200 (12 hours) when missing or invalid
                val intervalSeconds = (ConfigRepository.configSnapshot?.configurations
                    ?.activityFetchTimeIntervalInSeconds?.toLongOrNull()
                    ?: 43200L)
                // With the default 43200 seconds the limit is 43,200,000 ms, so a fetch 11 hours
                // ago (39,600,000 ms) is skipped, while no earlier fetch allows one.
                val canFetch = lastFetch == null || (System.currentTimeMillis() - lastFetch) >= intervalSeconds * 1000
                if (canFetch) {
                    ActivityFetcher.fetchJob = BlazeSDK.dispatchOnIO(
                        lambda = SyncUserActivityLambda()
                    )
                }
            }

            // Broadcast replay is skipped when no context exists, but receiver registration below
            // still runs.
            BlazeSDK.currActivityOrApplicationContext?.let { appContex ->

                BroadcastEventHandler.handleUnhandledEvents(
                    broadcastId = "entry_points_broadcast_id",
                    entryPointDelegate = BlazeSDK.playerEntryPointDelegate,
                    errorDomain = ErrorDomain.ENTRY_POINT,
                    context = appContex
                )

            }

            BlazeSDK.registerBroadcastReceiver()
        }

        // These three steps run only after the main-thread block returns, in this order.
        SdkStartupSteps.initServices()
        SdkStartupSteps.startTracking()
        SdkStartupSteps.registerCallbacks()

    }
}
