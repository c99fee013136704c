package com.calletro.quickbrickplayerplugin

import com.calletro.plugin_manager.PluginManager

/** The player plugin: its configuration is that of the configured plugin [IDENTIFIER]. */
class QuickBrickPlayerPlugin {
    companion object {
        const val IDENTIFIER = "QuickBrickPlayerPlugin"

        /** The plugin's configuration as texts, or null when the plugin isn't configured. */
        val pluginConfiguration: Map<String, String>?
            get() = PluginManager.getInstance().getPlugin(IDENTIFIER)?.configuration?.entrySet()
                ?.filter { it.value.isJsonPrimitive }?.associate { it.key to it.value.asString }
    }
}
