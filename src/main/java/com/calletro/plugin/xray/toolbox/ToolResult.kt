/*
 * Wraps a tool's outcome and an error flag; error results carry their message as the value.
 */
package com.calletro.plugin.xray.toolbox

data class ToolResult(
    val value: Any?,
    val isError: Boolean,
) {
    /**
     * True only for Map or List values, not for sets or arrays.
     */
    fun isCollection(): Boolean {
        return value is Map<*, *> || value is List<*>
    }

    companion object {
        fun success(value: Any?): ToolResult = ToolResult(value, false)

        fun error(message: String): ToolResult = ToolResult(message, true)

        fun ok(content: String = "OK"): ToolResult = ToolResult(content, false)
    }
}
