package utils

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A full-screen player's window: portrait, drawn behind the system bars, which are hidden.
 */
fun setupPlayerWindow(activity: Activity) {
    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    WindowInsetsControllerCompat(activity.window, activity.window.decorView).hide(WindowInsetsCompat.Type.systemBars())
}

/** Runs [block] on the main thread in the SDK's scope; a throwable goes to the global catcher. */
internal fun BlazeSDK.dispatchOnMain(block: suspend (CoroutineScope) -> Unit): Job =
    scope.launch(Dispatchers.Main) {
        try {
            block(this)
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (t: Throwable) {
            globalThrowableCatcher(t, null)
        }
    }
