package utils

import androidx.activity.ComponentActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.auth.util.applyOrientation
import app.auth.util.dispatchOn
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * A full-screen player's window: in the players' orientation ([applyOrientation]), drawn behind
 * the system bars, which are hidden.
 */
fun setupPlayerWindow(activity: ComponentActivity) {
    activity.applyOrientation()
    WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    WindowInsetsControllerCompat(activity.window, activity.window.decorView).hide(WindowInsetsCompat.Type.systemBars())
}

/** Runs [block] on the main thread in the SDK's scope ([dispatchOn]). */
internal fun BlazeSDK.dispatchOnMain(block: suspend (CoroutineScope) -> Unit): Job = dispatchOn(Dispatchers.Main, block)
