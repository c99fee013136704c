package util

import android.os.Handler
import android.os.Looper
import com.ixsafen.blazesdk.shared.results.BlazeResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Hands [result] to [callback] on the main thread: at once from a coroutine, else posted. */
internal suspend fun <T> runSuccessOnMain(callback: (BlazeResult<T>) -> Unit, result: BlazeResult.Success<T>) =
    withContext(Dispatchers.Main) { callback(result) }

internal suspend fun <T> runErrorOnMain(callback: (BlazeResult<T>) -> Unit, error: BlazeResult.Error) =
    withContext(Dispatchers.Main) { callback(error) }

internal fun <T> dispatchResultOnMain(callback: (BlazeResult<T>) -> Unit, result: BlazeResult<T>) {
    Handler(Looper.getMainLooper()).post { callback(result) }
}
