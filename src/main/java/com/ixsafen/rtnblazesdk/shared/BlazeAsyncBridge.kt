/*
 * Declares the bridge interface and its Timeout cases, which convert to milliseconds for a call;
 * DefaultTimeout yields 2000 ms.
 */
package com.ixsafen.rtnblazesdk.shared

import androidx.annotation.Keep

// JS-native bridge interface
@Keep
interface BlazeAsyncBridge {

    // Timeout handling
    sealed class Timeout {
        object DefaultTimeout : Timeout() {
        }

        class Seconds : Timeout() {
            val seconds: Double get() = throw NullPointerException()
        }

        fun toMillis(): Long {
            return when (this) {
                is DefaultTimeout -> 2000L // Default timeout (2s)
                is Seconds -> (seconds * 1000).toLong()
            }
        }
    }
}
