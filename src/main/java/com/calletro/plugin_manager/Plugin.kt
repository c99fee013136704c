package com.calletro.plugin_manager

import com.google.gson.JsonObject

/**
 * A configured plugin: its [identifier], the class that implements it, its configuration and the
 * texts it has by default.
 */
class Plugin(
    val identifier: String,
    val className: String?,
    val configuration: JsonObject?,
    val defaultLocalization: Map<String, String>,
)
