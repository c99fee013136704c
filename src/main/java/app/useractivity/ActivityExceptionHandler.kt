package app.useractivity

import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/** Hands what a user-activity coroutine throws to the SDK's global catcher. */
internal class ActivityExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) = BlazeSDK.globalThrowableCatcher(exception, null)
}
