/*
 * Parses a JSON array of plugin configurations, records each plugin by identifier in insertion
 * order, and creates the named class through its no-argument constructor. The new instance is then
 * set up for each role it implements: first as an analytics agent, then as a generic plugin, then
 * as a start-up hook. The plugins map and the set of created identifiers each lock on themselves,
 * so other threads can read the plugins while a configuration is being applied.
 */
package com.calletro.plugin_manager

import com.calletro.analytics.BaseAnalyticsAgent
import com.calletro.debugging.StartupTracker
import com.calletro.plugin_manager.hook.ApplicationLoaderHookUpI
import com.calletro.plugin_manager.hook.HookListener
import com.calletro.util.APLogger
import com.calletro.util.AppContext
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * The app's plugins, from the plugin configurations: a JSON array of objects with `identifier`,
 * `class_name` (the class to create), `configuration` and `default_localization`. Each plugin
 * with a class is created once; an analytics agent is initialized and given its configuration
 * (blacklisted events, events mapper), a [GenericPluginI] gets its model, and an
 * [ApplicationLoaderHookUpI] runs its start-up hook.
 */
class PluginManager private constructor() {
    /**
     * Holds the last array that parsed, even if some of its entries were then skipped.
     */
    var configurationsJson: String? = null
        private set

    private val plugins = LinkedHashMap<String, Plugin>()
    /**
     * Identifiers already created; a later configuration with the same identifier replaces the
     * model in plugins but creates nothing new.
     */
    private val created = HashSet<String>()

    fun getPluginsMap(): Map<String, Plugin> = synchronized(plugins) { plugins.toMap() }

    fun getPlugin(identifier: String): Plugin? = synchronized(plugins) { plugins[identifier] }

    fun setRemotePluginConfiguration(json: String) {
        val entries = try {
            // Valid JSON that isn't an array fails this cast and is rejected just like malformed
            // text, leaving all earlier plugins in place.
            JsonParser.parseString(json) as JsonArray
        } catch (e: Exception) {
            APLogger.error(TAG, "Plugin configurations are not a JSON array", e)
            return
        }
        configurationsJson = json
        entries.forEach { entry ->
            val plugin = try {
                // An entry that isn't an object, or that has no identifier, is skipped on its own,
                // and the remaining entries still load.
                toPlugin(entry.asJsonObject)
            } catch (e: Exception) {
                APLogger.error(TAG, "Skipping a plugin configuration: $entry", e)
                return@forEach
            }
            synchronized(plugins) { plugins[plugin.identifier] = plugin }
            create(plugin)
        }
        APLogger.info(TAG, "Plugins configured: ${getPluginsMap().keys}")
    }

    /**
     * A null or missing class_name means no instance is created; a localization value that isn't a
     * string makes asString throw, so the whole entry is skipped.
     */
    private fun toPlugin(entry: JsonObject) = Plugin(
        identifier = entry.get("identifier").asString,
        className = entry.get("class_name")?.takeIf { !it.isJsonNull }?.asString,
        configuration = entry.get("configuration")?.takeIf { it.isJsonObject }?.asJsonObject,
        defaultLocalization = entry.get("default_localization")?.takeIf { it.isJsonObject }?.asJsonObject
            ?.entrySet()?.associate { it.key to it.value.asString }.orEmpty(),
    )

    private fun create(plugin: Plugin) {
        val className = plugin.className ?: return
        // add returns false for an identifier seen before, so no plugin is created twice; the
        // identifier stays marked even if creation then fails.
        if (!synchronized(created) { created.add(plugin.identifier) }) return
        val instance = try {
            Class.forName(className).getDeclaredConstructor().newInstance()
        } catch (e: Exception) {
            APLogger.error(TAG, "Failed to create plugin ${plugin.identifier} of class $className", e)
            return
        }
        (instance as? BaseAnalyticsAgent)?.run {
            initializeAnalyticsAgent(AppContext.get())
            // Primitives are passed as their string form, while objects and arrays are passed as
            // JSON text: {"a":1,"b":[2]} gives a="1" and b="[2]".
            setParams(plugin.configuration?.entrySet()?.associate { (key, value) -> key to if (value.isJsonPrimitive) value.asString else value.toString() })
        }
        (instance as? GenericPluginI)?.setPluginModel(plugin)
        (instance as? ApplicationLoaderHookUpI)?.let { hook ->
            val hookInfo = mapOf("plugin_id" to plugin.identifier, "hook_type" to "startup")
            // Taken before the hook starts, so hook_ended carries the duration in milliseconds: a
            // start at 1000 and a finish at 1250 give hook_duration "250".
            val started = System.currentTimeMillis()
            StartupTracker.milestone("hook_started", hookInfo)
            // hook_ended is posted only when the hook calls this listener, and never if it does
            // not.
            hook.executeOnStartup(AppContext.get(), HookListener {
                APLogger.debug(TAG, "Start-up hook of ${plugin.identifier} finished")
                StartupTracker.milestone("hook_ended", hookInfo + ("hook_duration" to "${System.currentTimeMillis() - started}"))
            })
        }
        APLogger.info(TAG, "Created plugin ${plugin.identifier}: $className")
    }

    companion object {
        private const val TAG = "PluginManager"
        /**
         * Built when the companion object loads, so getInstance never returns null.
         */
        private val instance = PluginManager()

        @JvmStatic
        fun getInstance(): PluginManager = instance
    }
}
