/*
 * Suspending wrapper that passes a periodic task to the activity queue's fetch.
 */
package com.ixsafen.blazesdk.utils.managers

import tasks.PeriodicTask
import useractivity.UserActivityQueue

internal suspend fun sourceFetchCoroutine(item: PeriodicTask) {
    UserActivityQueue.fetch(item)
}
