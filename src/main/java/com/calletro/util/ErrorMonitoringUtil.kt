package com.calletro.util

import android.app.Application
import com.calletro.plugin.xray.XRayPlugin

/**
 * Starts the app's error-monitoring plugins: X-Ray, which ships with the app. Others would come
 * from the plugin configurations, which the plugin manager reads; until it exists (README), none
 * is configured.
 */
object ErrorMonitoringUtil {
    @JvmStatic
    fun initPlugins(application: Application) {
        XRayPlugin.init(application)
    }
}
