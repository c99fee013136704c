package app.xray.tools

import com.calletro.plugin.xray.toolbox.Tool
import com.calletro.plugin.xray.toolbox.ToolArguments
import com.calletro.plugin.xray.toolbox.ToolResult

/**
 * Implementation of Tool interface.
 *
 * Use the [tool] function to create instances.
 *
 * @param name Name of the tool
 * @param description Human-readable description
 * @param parameters List of parameters
 * @param handler Function to execute when the tool is invoked
 */
internal class ToolImpl(
    override val name: String,
    override val description: String,
    override val parameters: List<ToolParameter>,
    private val handler: (ToolArguments) -> ToolResult
) : Tool {
    /**
     * Delegates straight to the handler; any exception it throws reaches the caller unchanged.
     */
    override fun invoke(arguments: ToolArguments): ToolResult {
        return handler(arguments)
    }
}
