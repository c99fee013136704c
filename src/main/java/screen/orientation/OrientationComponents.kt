/*
 * Composables that track the device's physical rotation through the accelerometer and can lock the
 * activity to the detected orientation. OrientationObservingComponent registers an
 * OrientationSensorListener for its lifetime in the composition and unregisters it on disposal.
 * AutoActivityRotatingComponent supplies a handler that sets requestedOrientation and fires the
 * portrait or landscape callback. The last orientation lives in saved state that is shared with
 * the listener.
 */
package screen.orientation

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.hardware.Sensor
import android.hardware.SensorManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import com.ixsafen.blazesdk.players.models.ScreenOrientation

internal fun DisposableEffectScope.registerOrientationListener(
    activity: Activity,
    callback: (ScreenOrientation) -> Unit,
    orientationState: MutableState<ScreenOrientation>
): DisposableEffectResult {
    val sensorManager = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    val listener = OrientationSensorListener(activity, callback, orientationState)

    // With no accelerometer nothing is registered and no orientation is ever reported, though
    // dispose still calls unregister.
    accelerometer?.let {
        sensorManager.registerListener(
            /* listener = */ listener,
            /* sensor = */ it,
            /* samplingPeriodUs = */ SensorManager.SENSOR_DELAY_NORMAL
        )
    }

    // Unregistering on dispose stops sensor events from reaching callbacks of a composition that
    // has left.
    return onDispose { sensorManager.unregisterListener(listener) }
}

private fun applyRequestedOrientation(
    activity: Activity,
    landscapeCallback: () -> Unit,
    portraitCallback: () -> Unit,
    newOrientation: ScreenOrientation
) {
    activity.requestedOrientation = when (newOrientation) {
        ScreenOrientation.Portrait -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ScreenOrientation.Landscape -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        ScreenOrientation.ReversePortrait -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
        ScreenOrientation.ReverseLandscape -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        ScreenOrientation.Unknown -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
    // The reverse variants share the plain callbacks, and Unknown unlocks orientation and calls
    // neither.
    when (newOrientation) {
        ScreenOrientation.Portrait -> portraitCallback()
        ScreenOrientation.Landscape -> landscapeCallback()
        ScreenOrientation.ReversePortrait -> portraitCallback()
        ScreenOrientation.ReverseLandscape -> landscapeCallback()
        ScreenOrientation.Unknown -> {}
    }
}

@Composable
fun AutoActivityRotatingComponent(landscapeCallback: () -> Unit, portraitCallback: () -> Unit) {
    val context = LocalContext.current
    // The composition's context must itself be an Activity, otherwise this cast throws.
    val activity = context as Activity

    // Keyed on the callbacks and activity, so the handler is rebuilt whenever any of them changes.
    val onRotation: (ScreenOrientation) -> Unit = remember(landscapeCallback, activity, portraitCallback) {
        { newOrientation ->
            applyRequestedOrientation(activity, landscapeCallback, portraitCallback, newOrientation)
        }
    }

    OrientationObservingComponent(onRotation = onRotation)
}

@Composable
fun OrientationObservingComponent(onRotation: (ScreenOrientation) -> Unit) {
    val context = LocalContext.current
    val activity = context as Activity
    // Saveable, so the last orientation survives activity recreation and the next reading is not
    // treated as the first.
    val orientationState = rememberSaveable { mutableStateOf(ScreenOrientation.Unknown) }

    val currentOnRotation = rememberUpdatedState(onRotation)

    // Keyed on Unit, so the listener registers once, and rememberUpdatedState lets it call the
    // newest onRotation without registering again.
    DisposableEffect(Unit) {
        registerOrientationListener(activity, { currentOnRotation.value(it) }, orientationState)
    }
}
