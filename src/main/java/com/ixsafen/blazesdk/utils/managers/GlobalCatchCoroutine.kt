/*
 * Initializes the SDK with a timeout, starts the activity queue and waits for its tasks. Any
 * throwable goes to the global catcher.
 */
package com.ixsafen.blazesdk.utils.managers

import com.ixsafen.blazesdk.shared.BlazeSDK
import app.init.BlazeInitializer
import app.queue.UserActivityQueue

internal suspend fun globalCatchCoroutine() {
    try {
        BlazeInitializer.initializeWithTimeout()
        UserActivityQueue.startQueue()
        UserActivityQueue.awaitTasks()
    } catch(e: Throwable) {
        // Because Throwable is caught, coroutine cancellation also ends up here and is not
        // rethrown.
        BlazeSDK.globalThrowableCatcher.invoke(e, null)
    }
}
