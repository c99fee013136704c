/*
 * Runs SDK startup as two requests in sequence, each in its own IO coroutine: fetchLanguages is
 * awaited before setupUserManagement begins. Both results are cast to ApiResult and returned
 * together as InitDependenciesResult, token result first. A separate entry point fetches the
 * session under a sixty-second limit.
 */
package app.init

import app.remote.error.ApiResult
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.exceptions.SdkInitTimeoutException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withTimeout

object BlazeInitializer {

    val tokenDeferred: CompletableDeferred<Unit> = CompletableDeferred()
    val configDeferred: CompletableDeferred<Unit> = CompletableDeferred()


    /**
     * A null userId is passed straight through to setupUserManagement.
     */
    suspend fun initializeDependencies(userId: String? = null): InitDependenciesResult {
        val context = Dispatchers.IO + CoroutineName(BlazeInitializer::class.java.simpleName)

        // The config request completes before the token request is started.
        val configDeferred = CoroutineScope(context + CoroutineExceptionHandler { _, _ -> }).async {
            BlazeSDK.fetchLanguages()
        }

        // await rethrows any exception the language fetch raised, so a failure ends this call
        // before user setup starts. The handler attached to the scope does not catch async
        // failures. A non-ApiResult return throws ClassCastException.
        val configDeferredResult = configDeferred.await() as ApiResult<*>

        val tokenContext = Dispatchers.IO + CoroutineName(javaClass.simpleName)

        val tokenDeferred = CoroutineScope(tokenContext + CoroutineExceptionHandler { _, _ -> }).async {
            BlazeSDK.setupUserManagement(userId)
        }

        // As with the config step, a failure surfaces here and no InitDependenciesResult is built.
        val tokenDeferredResult = tokenDeferred.await() as ApiResult<*>

        return InitDependenciesResult(tokenDeferredResult, configDeferredResult)
    }

    /**
     * A fetch still running after 60_000 ms (sixty seconds) is cancelled and reported as
     * SdkInitTimeoutException.INSTANCE. Every other exception propagates unchanged.
     */
    suspend fun initializeWithTimeout() {
        try {
            withTimeout(60_000) { BlazeSDK.fetchSession() }
        } catch (e: TimeoutCancellationException) {
            throw SdkInitTimeoutException.INSTANCE
        }
    }
}
