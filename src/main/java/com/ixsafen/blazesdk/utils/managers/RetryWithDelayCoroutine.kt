package com.ixsafen.blazesdk.utils.managers

import kotlinx.coroutines.CoroutineScope
import tasks.PeriodicTask

internal suspend fun retryWithDelayCoroutine(scope: CoroutineScope, item: PeriodicTask) {
    try {
        val job = item.taskExecuter(item.taskInterval)
        // Waits for the task's job to finish, and any exception here is swallowed.
        job.join()
    } catch (e: Exception) {
        // A failed run of the task is ignored
    }
}
