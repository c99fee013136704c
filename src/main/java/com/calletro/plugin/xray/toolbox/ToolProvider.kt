package com.calletro.plugin.xray.toolbox

/**
 * Providers are kept in a set, so equality decides whether a second registration is ignored.
 */
interface ToolProvider {
    /**
     * Identifier of this provider.
     */
    val name: String
    val description: String

    /**
     * Returns the tool name qualified with this provider's name.
     */
    fun qualifiedToolName(localName: String): String = "$name.$localName"

    /**
     * Returns the tools this provider offers.
     */
    fun tools(): List<Tool>
}
