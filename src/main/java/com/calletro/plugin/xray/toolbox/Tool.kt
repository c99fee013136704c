/*
 * Defines a named, described tool with parameters, run as tool(arguments) via operator invoke.
 */
package com.calletro.plugin.xray.toolbox

import app.xray.tools.ToolParameter

interface Tool {
    val name: String
    val description: String
    val parameters: List<ToolParameter>

    operator fun invoke(arguments: ToolArguments): ToolResult
}
