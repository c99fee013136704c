/*
 * Activity helpers that lock or free the screen orientation, open the closed-captions sheet and
 * switch the status-bar icon appearance. Each is an extension on an activity and acts directly on
 * that activity's requested orientation, fragment manager or window.
 */
package app.auth.util

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import app.models.parcel.CaptionAvailability
import com.ixsafen.blazesdk.players.ui.ClosedCaptionsBottomSheetFragment

internal fun ComponentActivity.applyOrientation() {
    // When usesUserOrientation is true, the user's rotation setting applies; otherwise the
    // activity is held in portrait.
    requestedOrientation = if (usesUserOrientation(this)) {
        ActivityInfo.SCREEN_ORIENTATION_USER
    } else {
        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}

internal fun FragmentActivity.showClosedCaptionsSheet(captionable: CaptionAvailability) {
    // Without cues no sheet is shown. The language list has one entry per cue in cue order, with
    // duplicates kept.
    val cues = captionable.cues ?: return
    val languages = ArrayList(cues.map { it.language })
    ClosedCaptionsBottomSheetFragment.Arguments(languages)
        .let { data ->
            val args = Bundle().also { bundle ->
                bundle.putParcelable(
                    "available_languages",
                    data
                )
            }
            ClosedCaptionsBottomSheetFragment()
                .also { sheet -> sheet.arguments = args }
                .show(supportFragmentManager, "ClosedCaptionsBottomSheetFragment")
        }
}

internal fun FragmentActivity.setSystemBarsLightMode(isLightMode: Boolean) {
    // Runs only on VANILLA_ICE_CREAM or newer devices whose app also targets that level.
    // Unreadable application info counts as target 0, so nothing changes.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) return
    val targetSdkVersion = getApplicationInfoCompat()?.targetSdkVersion ?: 0
    if (targetSdkVersion < Build.VERSION_CODES.VANILLA_ICE_CREAM) return
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val controller = window.insetsController ?: return
        // The mask argument limits the change to APPEARANCE_LIGHT_STATUS_BARS, so other appearance
        // bits stay. isLightMode true clears that flag and false sets it.
        if (isLightMode) {
            controller.setSystemBarsAppearance(
                0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            controller.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        }
    } else {
        @Suppress("DEPRECATION")
        val uiOptions = if (isLightMode) {
            0
        } else {
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        window.decorView.systemUiVisibility = uiOptions
    }
}
