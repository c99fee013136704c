/*
 * Builds a Tool by wrapping the given name, description, parameters and handler in ToolImpl.
 */
package app.xray.tools

import com.calletro.plugin.xray.toolbox.Tool
import com.calletro.plugin.xray.toolbox.ToolArguments
import com.calletro.plugin.xray.toolbox.ToolResult

/**
 * Factory function for creating tools.
 */
fun tool(
    name: String,
    description: String,
    vararg parameters: ToolParameter,
    handler: (ToolArguments) -> ToolResult
): Tool {
    // The vararg array is copied into a List, so the tool keeps its own parameter list.
    return ToolImpl(
        name = name,
        description = description,
        parameters = parameters.toList(),
        handler = handler
    )
}
