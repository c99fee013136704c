/*
 * Looks up localized strings from the "localizations" object in a plugin's configuration, keyed
 * first by language and then by string key. get tries the current UI language's map first. It then
 * tries the first language listed, the plugin's defaultLocalization and the caller's fallback, and
 * returns an empty string if all of these miss.
 */
package com.calletro.util

import com.calletro.app.CustomApplication
import com.calletro.plugin_manager.Plugin
import com.calletro.plugin_manager.PluginManager

class LocalizationHelper(plugin: Plugin): AppData.ILocalizationProvider {
    private val localizations = extractLocalizations(plugin)
    /**
     * The first entry in JSON order acts as the fallback language. It is empty when the plugin
     * declares no localizations.
     */
    private val firstLocalization = localizations.entries.firstOrNull()?.value ?: emptyMap()
    private val defaultLocalization = plugin.defaultLocalization

    private fun getDefault(key: String, fallback: String?): String? {
        return firstLocalization[key] ?: (defaultLocalization[key] ?: fallback)
    }

    override fun get(key: String, fallback: String?): String {
        return localizations[CustomApplication.getUILanguage()]?.get(key) ?: getDefault(key, fallback) ?: ""
    }

    companion object {
        private const val localizationsKey = "localizations"

        private fun extractLocalizations(plugin: Plugin): Map<String, Map<String, String>> {
            val localizationsJson = plugin.configuration?.get(localizationsKey)
            // A missing, null or non-object value yields no localizations. JSON nulls inside a
            // language map are dropped.
            return if (localizationsJson == null || localizationsJson.isJsonNull || !localizationsJson.isJsonObject)
                emptyMap()
            else localizationsJson.asJsonObject.entrySet().associate { entry ->
                entry.key to entry.value.asJsonObject.entrySet()
                    .filterNot { it.value.isJsonNull }
                    .associate { it.key to it.value.asString }
            }
        }

        @JvmStatic
        fun fromPlugin(plugin: Plugin): LocalizationHelper = LocalizationHelper(plugin)

        @JvmStatic
        @Throws(Exception::class)
        fun fromPluginId(pluginID: String): LocalizationHelper {
            // Throws a plain Exception when PluginManager has no plugin with this ID.
            val plugin = PluginManager.getInstance().getPlugin(pluginID)
                ?: throw Exception("Plugin $pluginID does not exist")
            return LocalizationHelper(plugin)
        }
    }
}
