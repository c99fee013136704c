/*
 * Wraps a toolbox spec as a tool provider. Each tool spec becomes a tool whose calls are forwarded
 * to the remote invoker under its qualified name. The list of tools is built once, at
 * construction.
 */
package obvanex

import com.calletro.plugin.xray.toolbox.Tool
import com.calletro.plugin.xray.toolbox.ToolProvider
import com.calletro.plugin.xray.toolbox.react.RemoteToolInvoker
import app.xray.tools.ToolImpl

internal class ReactToolProvider(
    spec: ToolboxSpec,
    private val invoker: RemoteToolInvoker
) : ToolProvider {

    override val name: String = spec.name

    override val description: String =
        spec.description ?: "React Native tools contributed by '${spec.name}'"

    /**
     * The same qualified name serves as the tool's name and as the remote call target, so the two
     * stay in step.
     */
    private val tools: List<Tool> = spec.tools.map { toolSpec ->
        val qualifiedName = qualifiedToolName(toolSpec.name)
        ToolImpl(
            name = qualifiedName,
            description = toolSpec.description ?: toolSpec.name,
            parameters = toolSpec.parameters.map { it.toToolParameter() }
        ) { arguments ->
            invoker.invokeRemote(qualifiedName, arguments)
        }
    }

    override fun tools(): List<Tool> = tools
}
