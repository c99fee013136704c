package com.ixsafen.blazesdk.analytics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import analytics.tracking.SeekSessionTracker

private class DelayedActionRunner(private val action: SeekSessionTracker) {
    suspend fun CoroutineScope.run() {
        // Cancelling the coroutine during this one-second wait skips completing the session.
        delay(1000L)
        action.completeSession()
    }
}
