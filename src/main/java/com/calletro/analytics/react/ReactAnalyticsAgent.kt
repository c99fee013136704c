/*
 * Forwards analytics events to the React Native JavaScript side as device events, on top of what
 * the base agent does with them. setPluginModel records the plugin identifier and turns the agent
 * on, and disable turns it off. While the agent is on, both logEvent overloads call the base
 * implementation and then emit the event to JavaScript. The shared static reactContext is set
 * outside this class; while it is null, events still reach the base agent but nothing goes to
 * JavaScript.
 */
package com.calletro.analytics.react

import com.calletro.analytics.BaseAnalyticsAgent
import com.calletro.plugin_manager.GenericPluginI
import com.calletro.plugin_manager.Plugin
import com.calletro.plugin_manager.delayedplugin.DelayedPlugin
import com.calletro.reactnative.utils.ContainersUtil
import com.calletro.util.APLogger
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule

import java.util.TreeMap

class ReactAnalyticsAgent : BaseAnalyticsAgent(), GenericPluginI, DelayedPlugin {
    private var pluginId: String? = null
    /**
     * Starts true, so events pass before setPluginModel runs; pluginId is then null, and the
     * emitted name reads "analytics:null:logEvent".
     */
    private var enabled = true

    override fun setPluginModel(plugin: Plugin) {
        enabled = true
        this.pluginId = plugin.identifier
        APLogger.debug(TAG, "Initialized native proxy for plugin $pluginId")
    }

    override fun disable(): Boolean {
        enabled = false
        APLogger.debug(TAG, "Native proxy for plugin $pluginId was disabled")
        return true
    }

    private fun sendEventToRN(eventName: String, params: TreeMap<String, String>?) {
        // Copied into a local so the null check holds for the rest of the method; with no context,
        // the method returns without emitting anything.
        val reactContext = reactContext ?: return

        // The no-params overload passes null here, so JavaScript gets the event with null data.
        val eventArgs =
            ContainersUtil.toRN(
                mapOf(
                    "event" to eventName,
                    "data" to params as Any?,
                ),
            )

        // The plugin id is part of the event name: an id of "ga" emits "analytics:ga:logEvent", so
        // each plugin needs its own JavaScript listener.
        reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit("analytics:$pluginId:logEvent", eventArgs)
    }

    override fun logEvent(eventName: String) {
        // When disabled, both the base logging and the emit are skipped.
        if (!enabled) return
        super.logEvent(eventName)
        sendEventToRN(eventName, null)
    }

    override fun logEvent(
        eventName: String,
        params: TreeMap<String, String>,
    ) {
        if (!enabled) return
        super.logEvent(eventName, params)
        sendEventToRN(eventName, params)
    }

    companion object {
        private const val TAG = "ReactAnalyticsAgent"

        @JvmStatic
        var reactContext: ReactApplicationContext? = null
    }
}
