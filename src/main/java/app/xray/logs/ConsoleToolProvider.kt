/*
 * Bridges the injected ConsoleCommands registry into two tools: one lists the registered command
 * keywords and one hands a whole command line to the registry for parsing. Neither tool returns
 * the command's own output; each result is plain status text built here.
 */
package app.xray.logs

import app.xray.tools.ToolParameter
import app.xray.tools.tool
import com.calletro.debugging.ConsoleCommands
import com.calletro.plugin.xray.toolbox.Tool
import com.calletro.plugin.xray.toolbox.ToolProvider
import com.calletro.plugin.xray.toolbox.ToolResult

/**
 * Exposes the legacy debug console commands as X-Ray AI tools.
 *
 * Tools:
 * - `console.list`: Lists the registered console command keywords.
 * - `console.execute`: Dispatches a full console command line.
 *
 * Provider name: `console`
 */
public class ConsoleToolProvider(
    private val registry: ConsoleCommands = ConsoleCommands.registry,
) : ToolProvider {

    override val name: String = "console"

    override val description: String =
        "Bridge to the legacy debug console commands. Use 'console.list' to discover " +
            "available commands and 'console.execute' to run one."

    override fun qualifiedToolName(toolName: String): String =
        super.qualifiedToolName(toolName)

    val listTool: Tool = tool(
        name = qualifiedToolName("list"),
        description = "List all registered console command keywords.",
    ) { args ->
        val registered = registry.registeredCommands()
        // An empty registry gets an explicit message instead of an empty string, so the caller can
        // tell that nothing is registered from blank output.
        if (registered.isEmpty()) {
            ToolResult.ok("No console commands are registered.")
        } else {
            // One keyword per line, e.g. keywords a and b yield "a\nb".
            ToolResult.ok(registered.joinToString("\n"))
        }
    }

    val executeTool: Tool = tool(
        name = qualifiedToolName("execute"),
        description = "Execute a console command line. The whole line is parsed exactly as if " +
            "typed in the debug console, e.g. 'layout.set 1234' or 'player.seek 30'.",
        ToolParameter.string(
            "command",
            "The full command line: a command keyword optionally followed by arguments.",
        ),
    ) { args ->
        val line = args.getString("command")?.trim()
        if (line.isNullOrEmpty()) {
            ToolResult.error("Missing required 'command' argument.")
        } else {
            // The trimmed line is passed on as is; the ok result only means it was dispatched, not
            // that any command matched it.
            registry.handleLine(line)
            ToolResult.ok("Dispatched console command: '$line'. Output is written to the X-Ray log.")
        }
    }

    override fun tools() = listOf(
        listTool,
        executeTool,
    )
}
