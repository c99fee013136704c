/*
 * Declares a GenericPluginI implementation whose setPluginModel does nothing with its argument,
 * including null.
 */
package com.calletro.ima

import com.calletro.plugin_manager.GenericPluginI
import com.calletro.plugin_manager.Plugin

class QuickBrickGoogleIMA : GenericPluginI {

    override fun setPluginModel(plugin: Plugin?) {
    }

}
