/*
 * Turns accelerometer readings into a ScreenOrientation while system auto-rotate is on. It stores
 * the result in the shared state and reports changes through the callback, except for the first
 * reading.
 */
package screen.orientation

import android.app.Activity
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.provider.Settings
import androidx.compose.runtime.MutableState
import com.ixsafen.blazesdk.players.models.ScreenOrientation

class OrientationSensorListener(
    val activity: Activity,
    val callback: (ScreenOrientation) -> Unit,
    val orientationState: MutableState<ScreenOrientation>
) : SensorEventListener {

    override fun onSensorChanged(event: SensorEvent?) {
        event ?: return

        // If the auto-rotate setting cannot be read, the event is dropped.
        val rotationSetting = try {
            Settings.System.getInt(activity.contentResolver, Settings.System.ACCELEROMETER_ROTATION)
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
            return
        }
        if (rotationSetting == 1) {
            val (x, y, z) = event.values

            val horizontal = kotlin.math.abs(x)
            val vertical = kotlin.math.abs(y)

            // The larger of |x| and |y| picks the axis and its sign picks the direction. For
            // example, x=1, y=9.5, z=2 gives Portrait, while equal magnitudes keep the current
            // value.
            val newOrientation = when {
                kotlin.math.abs(z) > 5 -> orientationState.value // Ignore when laying flat
                vertical > horizontal && y > 0 -> ScreenOrientation.Portrait
                vertical > horizontal && y < 0 -> ScreenOrientation.ReversePortrait
                horizontal > vertical && x > 0 -> ScreenOrientation.Landscape
                horizontal > vertical && x < 0 -> ScreenOrientation.ReverseLandscape
                else -> orientationState.value
            }

            if (newOrientation != orientationState.value) {
                // The first detected orientation only initializes the state
                val isFirstEvent = orientationState.value == ScreenOrientation.Unknown
                orientationState.value = newOrientation
                // For example, Unknown to Portrait only stores Portrait, while a later change from
                // Portrait to Landscape also calls callback(Landscape).
                if (!isFirstEvent) callback(newOrientation)
            }
        }
    }

    /**
     * Accuracy changes are ignored, so only onSensorChanged drives orientation.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        /* no-op */
    }
}
