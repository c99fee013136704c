package com.calletro.plugin.xray.toolbox.react

import com.calletro.plugin.xray.toolbox.ToolArguments
import com.calletro.plugin.xray.toolbox.ToolResult

/**
 * Uses the same argument and result types as local tools.
 */
interface RemoteToolInvoker {
    /**
     * Invokes the remote tool `toolName` with the given arguments.
     */
    fun invokeRemote(toolName: String, arguments: ToolArguments): ToolResult
}
