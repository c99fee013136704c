/*
 * Pairs a volatile latest value, readable from any thread, with a shared flow of events; this
 * class does not update the two together.
 */
package app.ui.style

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

internal class BufferedValueFlow<T>(
    initialValue: T,
    replay: Int = 0,
    extraBufferCapacity: Int = 0,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
) {
    @Volatile
    var latestValue: T = initialValue
    val events = MutableSharedFlow<T>(replay, extraBufferCapacity, onBufferOverflow)
}
