package com.calletro.plugin_manager;

import java.util.Map;

/**
 * A plugin that the plugin manager creates by its class name: it gets its configured model.
 */
public interface GenericPluginI {
    void setPluginModel(Plugin plugin);

    default void setPluginConfigurationParams(Map<Object, Object> configurationParams) {
    }
}
