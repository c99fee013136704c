package com.calletro.plugin_manager.delayedplugin

/** A plugin that can be turned off after it was created; true when it was. */
interface DelayedPlugin {
    fun disable(): Boolean
}
