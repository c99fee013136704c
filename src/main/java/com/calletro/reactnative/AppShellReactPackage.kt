/*
 * Supplies React Native with four native modules and no view managers, and hands the React context
 * to the analytics agent as the modules are created.
 */
package com.calletro.reactnative

import com.calletro.analytics.react.ReactAnalyticsAgent
import com.calletro.plugin.calendarmanager.reactnative.CalendarManagerBridge
import com.calletro.plugin.xray.toolbox.react.XRayToolboxBridge
import com.calletro.ui.quickbrick.modules.ReactNativeAppLoaderBridge
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * The React Native modules of the app shell.
 */
class AppShellReactPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        // the analytics agents that the plugin configurations create send their events here
        ReactAnalyticsAgent.reactContext = reactContext
        // A new set of module instances is built on each call, all sharing the given context.
        return listOf(
            XRayToolboxBridge(reactContext),
            CalendarManagerBridge(reactContext),
            ReactNativeAppLoaderBridge(reactContext),
            ReactNativeOfflineAssetsBridge(reactContext),
        )
    }

    /**
     * Returns an empty list, so this package contributes no native views.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
