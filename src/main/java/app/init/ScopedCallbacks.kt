/*
 * Holds a coroutine scope together with no-argument resume and pause callbacks. Nothing shown here
 * invokes them.
 */
package app.init

import kotlinx.coroutines.CoroutineScope

class ScopedCallbacks(
    val coroutineScope: CoroutineScope,
    val onResume: () -> Unit,
    val onPause: () -> Unit,
)
