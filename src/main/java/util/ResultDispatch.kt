package util

import android.os.Handler
import android.os.Looper
import com.ixsafen.blazesdk.shared.results.BlazeResult

/** Hands [result] to [completionBlock] on the main thread. */
internal fun <T> dispatchResultOnMain(completionBlock: (BlazeResult<T>) -> Unit, result: BlazeResult<T>) {
    Handler(Looper.getMainLooper()).post { completionBlock(result) }
}
