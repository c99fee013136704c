package com.calletro.util

import android.app.Application

/**
 * Starts the app's error-monitoring plugins. They come from the plugin configurations, which the
 * plugin manager reads; until it exists (README), none is configured.
 */
object ErrorMonitoringUtil {
    private const val TAG = "ErrorMonitoringUtil"

    @JvmStatic
    fun initPlugins(application: Application) {
        APLogger.info(TAG, "No error monitoring plugins configured for ${application.packageName}")
    }
}
