/*
 * Starts the X-Ray log screen through an explicit intent that names its activity class within this
 * app's package, so nothing links to the plugin at compile time.
 */
package com.calletro.debugging

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.widget.Toast

import com.calletro.util.APLogger

/**
 * Opens X-Ray’s log viewer by its class name, if the plugin is present.
 */
object XRayLauncher {

    @JvmStatic
    fun openXRay(activity: Activity) {
        try {
            val intent = Intent().setClassName(activity, "com.calletro.plugin.xray.ui.LogActivity")
            // When no activity matches the intent, startActivity throws ActivityNotFoundException;
            // both failures are logged and shown as a short toast instead of propagating to the
            // caller.
            activity.startActivity(intent)
        } catch (e: ClassNotFoundException) {
            APLogger.error(
                    "XRay",
                    "X-Ray LogActivity class not found: com.calletro.plugin.xray.ui.LogActivity",
                    e
            )
            Toast.makeText(activity, "X-Ray plugin not found", Toast.LENGTH_SHORT).show()
        } catch (e: ActivityNotFoundException) {
            APLogger.error("XRay", "X-Ray LogActivity not found: com.calletro.plugin.xray.ui.LogActivity", e)
            Toast.makeText(activity, "X-Ray plugin not found", Toast.LENGTH_SHORT).show()
        }
    }
}
