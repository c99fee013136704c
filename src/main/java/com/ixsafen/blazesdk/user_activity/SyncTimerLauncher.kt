/*
 * Starts a one-shot coroutine on the IO dispatcher that waits the given delay, logs a debug
 * message and then asks ActivityFlusher to post user activity. Any failure from that post is
 * caught and handed to the SDK's global throwable catcher, so it does not fail the job.
 */
package com.ixsafen.blazesdk.user_activity

import app.logging.BlazeLogger
import app.useractivity.ActivityExceptionHandler
import app.useractivity.ActivityFlusher
import com.ixsafen.blazesdk.app_configurations.models.logger.LogLevel
import com.ixsafen.blazesdk.logger.UserActivityLogId
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

internal class SyncTimerLauncher(private val delayMillis: Long) {
    companion object

    /**
     * Each call builds a new scope, so the returned Job is the only handle on this timer;
     * cancelling it during the delay skips the post.
     */
    fun launch(): Job = CoroutineScope(
        Dispatchers.IO +
                CoroutineName(ActivityFlusher::class.java.simpleName) +
                ActivityExceptionHandler(CoroutineExceptionHandler.Key),
    ).launch {
        delay(delayMillis)
        BlazeLogger.log(UserActivityLogId.SYNC, LogLevel.DEBUG, { getTimerSyncMessage() })
        runCatching { ActivityFlusher.postUserActivity() }
            .onFailure { BlazeSDK.globalThrowableCatcher.invoke(it, null) }
    }

    private fun getTimerSyncMessage(): String {
        return "Timer triggered sync"
    }
}
