/*
 * Starts periodic remote syncing of user activity after waiting on SDK initialization. It stops
 * early if configuration disallows sync, activity tracking is disabled, the user is anonymous, or
 * a task with the same name is already queued. Any thrown error goes to the SDK's global catcher.
 */
package com.ixsafen.blazesdk.utils.managers

import app.init.BlazeInitializer
import com.ixsafen.blazesdk.logger.UserActivityLogId
import com.ixsafen.blazesdk.shared.BlazeSDK
import app.logging.BlazeLogger
import app.useractivity.UserActivityComponents
import app.queue.UserActivityQueue
import tasks.PeriodicTask
import app.configuration.ConfigRepository

internal suspend fun UserActivitySyncCoroutine() {
    try {
        BlazeInitializer.initializeWithTimeout()

        val taskName = "post_user_activity"

        // check if unallowed for remote sync
        if (ConfigRepository.configSnapshot?.configurations?.allowUserActivityRemoteSync != true) {
            return
        }

        if (BlazeSDK.disableUserActivity || BlazeSDK.isAnonymousUser) return

        // The interval comes from the configured seconds, falling back to 20 when that value is
        // missing or not an integer; for example, "30" gives 30000 ms.
        val syncPeriodInMillis = (ConfigRepository.configSnapshot?.configurations?.activitySyncTimeIntervalInSeconds?.toIntOrNull()
            ?: 20) * 1000L

        val taskInstance = PeriodicTask(taskName = taskName, taskExecuter = UserActivityComponents.activityFlusher, taskInterval = syncPeriodInMillis)
        // check if sync already in queue
        if (UserActivityQueue.pendingTasks.any { it.taskName == taskName }) {
            return
        }
        // The task is added to the pending list before it runs, so a later call finds it and
        // returns early.
        UserActivityQueue.pendingTasks.add(taskInstance)
        BlazeLogger.logInfo(UserActivityLogId.SYNC) { "Sync started" }
        UserActivityQueue.execute(taskInstance)
    } catch (e: Throwable) {
        BlazeSDK.globalThrowableCatcher(e, null)
    }
}
