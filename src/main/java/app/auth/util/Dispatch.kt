package app.auth.util

import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs SDK work on the IO dispatcher in the SDK's scope; a throwable goes to the SDK's global
 * catcher.
 */
internal fun BlazeSDK.dispatchOnIO(lambda: suspend CoroutineScope.() -> Unit): Job =
    scope.launch(Dispatchers.IO) {
        try {
            lambda()
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            globalThrowableCatcher(t, null)
        }
    }
