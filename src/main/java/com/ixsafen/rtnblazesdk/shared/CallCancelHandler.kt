package com.ixsafen.rtnblazesdk.shared

import android.util.Log

/**
 * Handles cleanup and logging when a JS method call is canceled.
 * - Removes the associated callback from the [BlazeAsyncBridgeModule].
 * - Logs the cancellation reason.
 *
 * @param module The BlazeAsyncBridgeModule instance for callback cleanup.
 * @param callbackId The unique ID of the callback to remove.
 * @param name The name of the JS method being called, used in logging.
 */
internal class CallCancelHandler(
    private val module: BlazeAsyncBridgeModule,
    private val callbackId: String,
    private val name: String
) : (Throwable?) -> Unit {
    /**
     * Runs on any cancellation, including withTimeout expiry. Removing the entry makes a late JS
     * response take the unknown-callbackId path.
     */
    override fun invoke(cause: Throwable?) {
        module.cleanupCallback(callbackId)
        Log.d(
            BlazeAsyncBridgeModule.NAME,
            "Task cancelled for JS method call: $name, reason: ${cause?.message}"
        )
    }
}
