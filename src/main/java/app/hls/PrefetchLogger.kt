package app.hls

import android.util.Log

/**
 * The prefetch's log, under the tag BlazePrefetch; a line tells the operation it belongs to.
 */
internal object PrefetchLogger {
    private const val TAG = "BlazePrefetch"

    fun d(message: String, operation: String? = null) {
        Log.d(TAG, if (operation == null) message else "[$operation] $message")
    }

    fun e(message: String, throwable: Throwable? = null) {
        Log.e(TAG, message, throwable)
    }
}
