package com.calletro.plugin_manager.push_plugin

import android.content.Context
import android.content.Intent
import com.calletro.util.APLogger

/**
 * Starts the app's push providers: the push plugins that the manifest declares for Firebase Cloud
 * Messaging's messages, which Android starts as messages come.
 */
object PushManager {
    private const val TAG = "PushManager"
    private const val MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT"

    @JvmStatic
    fun initPushProviders(context: Context) {
        val providers = context.packageManager
            .queryIntentServices(Intent(MESSAGING_EVENT).setPackage(context.packageName), 0)
            .map { it.serviceInfo.name }
        APLogger.info(TAG, "Push providers of ${context.packageName}: $providers")
    }
}
