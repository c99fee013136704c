package com.calletro.plugin_manager.push_plugin

import android.content.Context
import com.calletro.util.APLogger

/**
 * Starts the app's push providers. They are push plugins of the plugin configurations, which the
 * plugin manager reads; until it exists (README), none is configured.
 */
object PushManager {
    private const val TAG = "PushManager"

    @JvmStatic
    fun initPushProviders(context: Context) {
        APLogger.info(TAG, "No push providers configured for ${context.packageName}")
    }
}
