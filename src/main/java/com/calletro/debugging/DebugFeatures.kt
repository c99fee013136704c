/*
 * Stores debug feature flags and debug string settings in LocalStorage under the "debug_tools"
 * namespace, with flags saved as the strings "true" and "false". Registered flag descriptions are
 * kept only for listing: whether a flag is on is always read from storage, so any id can be
 * toggled whether or not it was registered. Initializing the object adds console commands that
 * list flags and switch them on or off.
 */
package com.calletro.debugging

import com.calletro.storage.LocalStorage
import com.calletro.util.APLogger

object DebugFeatures {
    data class FeatureFlag(
        val id: String,
        val group: String,
        val description: String,
        val initialState: Boolean
    )

    private const val TAG = "DebugFeatures"

    /**
     * Guarded by synchronizing on the set itself, and getFeatures hands out a copy. Because
     * FeatureFlag is a data class, registering an identical flag twice keeps a single entry.
     */
    private val registeredFlags = hashSetOf<FeatureFlag>()

    @JvmStatic
    fun getFeatures(): Set<FeatureFlag> = synchronized(registeredFlags) {
        registeredFlags.toSet()
    }

    @JvmStatic
    fun isFeatureFlagEnabled(featureId: String): Boolean {
        // A missing key, or any stored value other than exactly "true", reads as disabled.
        return "true" == LocalStorage.get(featureId, DebugToolsNamespace)
    }

    @JvmStatic
    fun getStringValue(key : String) = LocalStorage.get(key, DebugToolsNamespace)

    @JvmStatic
    fun setStringValue(key : String, value : String?) = if (value.isNullOrEmpty()) {
        LocalStorage.remove(key, DebugToolsNamespace)
    } else {
        LocalStorage.set(key, value, DebugToolsNamespace)
    }

    @JvmStatic
    fun toggleFeatureFlag(featureId: String, enabled: Boolean) {
        LocalStorage.set(featureId, if (enabled) "true" else "false", DebugToolsNamespace)
        APLogger.debug(TAG, "Toggling feature flag '$featureId' to '$enabled'")
    }

    @JvmStatic
    fun registerFeatureFlag(featureFlag: FeatureFlag) {
        synchronized(registeredFlags) {
            registeredFlags.add(featureFlag)
        }

        // Writes only when the initial state is true and nothing is stored yet, so an earlier
        // toggle survives a restart. A false initial state needs no write because a missing key
        // already reads as disabled.
        if (featureFlag.initialState && null == LocalStorage.get(featureFlag.id, DebugToolsNamespace)) {
            toggleFeatureFlag(featureFlag.id, featureFlag.initialState)
        }
    }

    const val DebugToolsNamespace = "debug_tools"

    init {
        ConsoleCommands.registry.register(object : ConsoleCommands.ICommandHandler {
            override fun commands(): Set<String> {
                return setOf("debug.flag.on", "debug.flag.off", "debug.flag.list")
            }

            override fun handle(command: String, arguments: String?) {
                if ("debug.flag.list" == command) {
                    APLogger.info(TAG, "Registered feature flags:\n${getFeatures().joinToString(separator = "\n") { flag ->
                        "${flag.id}: ${isFeatureFlagEnabled(flag.id)}. ${flag.description}"
                    }}")
                    return
                }

                if (arguments.isNullOrEmpty()) {
                    APLogger.error(TAG, "Command $command requires argument: feature flag name. Execute debug.flag.list to list all flags")
                    return
                }

                // Only the three names returned by commands() reach this method, so
                // "debug.flag.on" sets the flag to true and "debug.flag.off" sets it to false.
                toggleFeatureFlag(arguments.trim(), "debug.flag.on" == command)
            }
        })
    }
}
