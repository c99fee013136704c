/*
 * Waits one second, then completes the given seek session by calling completeSession.
 */
package com.ixsafen.blazesdk.analytics

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import analytics.tracking.SeekSessionTracker

internal class DelayedActionRunner(private val action: SeekSessionTracker, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If the coroutine is cancelled during this wait, delay throws and the session is never
        // completed.
        delay(1000L)
        action.completeSession()
    }
}
