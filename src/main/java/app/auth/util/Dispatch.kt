package app.auth.util

import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Runs SDK work on the IO dispatcher ([dispatchOn]). */
internal fun BlazeSDK.dispatchOnIO(lambda: suspend CoroutineScope.() -> Unit): Job = dispatchOn(Dispatchers.IO, lambda)

/**
 * Runs SDK work on [dispatcher] in the SDK's scope; a throwable goes to the SDK's global
 * catcher.
 */
internal fun BlazeSDK.dispatchOn(dispatcher: CoroutineDispatcher, lambda: suspend CoroutineScope.() -> Unit): Job =
    scope.launch(dispatcher) {
        try {
            lambda()
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            globalThrowableCatcher(t, null)
        }
    }
