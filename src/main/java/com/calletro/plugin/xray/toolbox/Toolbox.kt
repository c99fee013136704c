/*
 * Keeps a process-wide, insertion-ordered set of tool providers, finds tools by name across them,
 * and runs a tool so that its exceptions come back as error results. Registering or unregistering
 * notifies listeners only when the set actually changes.
 */
package com.calletro.plugin.xray.toolbox

import com.calletro.util.APLogger

object Toolbox {
    @JvmField
    val providers = LinkedHashSet<ToolProvider>()
    @JvmField
    val listeners = mutableListOf<Listener>()

    /**
     * Executes the tool with the given name.
     * Exceptions thrown by a tool are reported as an error [ToolResult].
     */
    fun invoke(name: String,
               arguments: ToolArguments = ToolArguments.EMPTY): ToolResult {
        // Providers are scanned in registration order, so the first matching name wins if two
        // tools share it.
        val tool = findTool(name)
            ?: return ToolResult.error("Unknown tool '$name'")

        return try {
            tool(arguments)
        } catch (error: Exception) {
            APLogger.error("Toolbox", "Tool '$name' failed", error)
            ToolResult.error("Tool '$name' failed: ${error.message}")
        }
    }

    @Synchronized
    fun findTool(name: String): Tool? = listTools().find { it.name == name }


    fun notifyListeners() {
        // Iterates a copy taken under the list's lock, so that lock is not held while listeners
        // run.
        val snapshot = synchronized(listeners) { listeners.toList() }
        snapshot.forEach {
            try {
                it.onToolboxChanged()
            } catch (e: Exception) {
                APLogger.error("Toolbox", "Toolbox listener failed", e)
            }
        }
    }

    @Synchronized
    fun listProviders(): List<ToolProvider> = providers.toList()

    @Synchronized
    fun register(provider: ToolProvider) {
        // add returns false for a provider already present, so a duplicate causes no log or
        // notification.
        if (providers.add(provider)) {
            APLogger.debug("Toolbox", "Registered tool provider '${provider.name}'")
            notifyListeners()
        }
    }

    @Synchronized
    fun listTools(): List<Tool> {
        val tools = mutableListOf<Tool>()
        // Asks each provider for its tools on every call, so results follow providers' current
        // tools.
        for (provider in providers) {
            tools.addAll(provider.tools())
        }
        return tools
    }

    @Synchronized
    fun unregister(provider: ToolProvider) {
        if (providers.remove(provider)) {
            APLogger.debug("Toolbox", "Unregistered tool provider '${provider.name}'")
            notifyListeners()
        }
    }

    interface Listener {
        fun onToolboxChanged()
    }
}
