/*
 * An androidx.startup initializer that sets up the SDK when the hosting app starts. create runs a
 * fixed sequence: store the context, load properties, start error monitoring, build local and
 * session storage, apply the TV platform override, create the DI component and touch the console
 * command registry, run the debug hook, initialise push providers, and finally record the launch
 * milestone. The platform override writes to SessionStorage, so it must stay after
 * SessionStorage.init. The DI and console command steps are only evaluated for their side effects.
 */
package com.calletro.core

import android.app.Application
import android.content.Context
import android.util.Log
import com.calletro.debugging.ConsoleCommands
import com.calletro.di.component.DiComponent
import com.calletro.plugin_manager.push_plugin.PushManager
import com.calletro.debugging.StartupTracker
import com.calletro.session.SessionStorage
import com.calletro.storage.LocalStorage
import com.calletro.storage.SecureSharedPreferencesRepository
import com.calletro.storage.SharedPreferencesRepository
import com.calletro.util.APDebugUtil
import com.calletro.util.AppContext
import com.calletro.util.AppData
import com.calletro.util.ErrorMonitoringUtil
import com.calletro.util.LocaleUtil
import com.calletro.util.OSUtil
import androidx.startup.Initializer

/**
 * App start initializer
 */
class SDKInitializer :
    Initializer<Unit> {
    /**
     * Initializes the SDK.
     * @param context any context of the hosting application
     */
    override fun create(context: Context) {
        Log.d(TAG, "Initializing Calletro Application")

        AppContext.set(context)

        loadAppProperties(context)

        // The cast throws ClassCastException if applicationContext is not an Application instance.
        ErrorMonitoringUtil.initPlugins(context.applicationContext as Application)

        // init local storage
        LocalStorage.init(
            SharedPreferencesRepository(context),
            SecureSharedPreferencesRepository(context),
        )

        LocaleUtil.initialize()

        // init session storage
        SessionStorage.init(context)

        // Detect TV platform and override params
        overridePlatform()

        // init DI component
        DiComponent.getInstance()

        // Setup console commands
        ConsoleCommands.registry

        APDebugUtil.OnApplicationLoaded(context)

        // Init Push Notification
        PushManager.initPushProviders(context)

        // Recorded last, so the milestone marks the end of the whole sequence, push setup
        // included.
        StartupTracker.milestone("app_launched")
    }

    /**
     * With no dependencies, this initializer does not wait for any other androidx.startup
     * initializer.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    fun loadAppProperties(context: Context) {
        AppData.loadProperties(context)
    }

    companion object {
        const val TAG = "SDKInitializer"

        /**
         * Sets "platform" to "android_tv" on TV devices and leaves any existing value alone
         * elsewhere; it needs SessionStorage.init to have run first.
         */
        @JvmStatic
        fun overridePlatform() {
            if (OSUtil.isTv()) {
                SessionStorage.set("platform", "android_tv")
            }
        }
    }
}
