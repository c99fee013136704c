/*
 * Drives the MCP server two ways: over HTTP on loopback, once the plugin's settings turn it on,
 * and directly through McpServer().handleMessage, which takes one JSON-RPC 2.0 message as a string
 * and returns the reply string. The loopback test needs providers created and a stored value
 * before the setting is saved. The other tests check the standard JSON-RPC error codes and how
 * tool lookups and tool exceptions are reported.
 */
package mcp

import com.calletro.plugin.xray.XRayPlugin
import com.calletro.plugin.xray.toolbox.Tool
import com.calletro.plugin.xray.toolbox.ToolArguments
import com.calletro.plugin.xray.toolbox.ToolProvider
import com.calletro.plugin.xray.toolbox.ToolResult
import com.calletro.plugin.xray.toolbox.Toolbox
import com.calletro.storage.LocalStorage
import com.ixvotro.dicemobile.host.AndroidStart
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class McpServerTest {
    private fun post(body: String): JSONObject {
        // The port comes from the running plugin, so this only works while the server is enabled;
        // the whole response body is parsed as one JSON object.
        val connection = URL("http://127.0.0.1:${XRayPlugin.getInstance()!!.mcpServerPort()}").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toByteArray()) }
        return JSONObject(connection.inputStream.bufferedReader().readText())
    }

    @Test
    fun theMcpSettingServesTheToolsOverLoopback() {
        // Providers are created before the plugin is looked up; the !! below fails the test if no
        // plugin instance exists by then.
        AndroidStart.createProviders(RuntimeEnvironment.getApplication())
        LocalStorage.set("greeting", "hello")
        val plugin = XRayPlugin.getInstance()!!
        // The server is expected to be running as soon as saveSettings returns.
        plugin.saveSettings(plugin.settings.apply { setMcpServerEnabled(true) })
        try {
            assertTrue(plugin.isMcpServerRunning())
            val result = post(
                """{"jsonrpc":"2.0","id":7,"method":"tools/call","params":{"name":"storage.get","arguments":{"storageType":"local","key":"greeting"}}}"""
            ).getJSONObject("result")
            assertFalse(result.getBoolean("isError"))
            assertEquals("hello", result.getJSONObject("structuredContent").getString("value"))
        } finally {
            // Turning the setting off in finally keeps the server from staying up for later tests
            // even when an assertion fails.
            plugin.saveSettings(plugin.settings.apply { setMcpServerEnabled(false) })
        }
        assertFalse(plugin.isMcpServerRunning())
    }

    /**
     * Each call uses a fresh McpServer; the !! holds because a message with an id always gets a
     * reply, even on error.
     */
    private fun error(message: String) = JSONObject(McpServer().handleMessage(message)!!).getJSONObject("error")

    private fun call(tool: String) = JSONObject(
        McpServer().handleMessage("""{"jsonrpc":"2.0","id":1,"method":"tools/call","params":{"name":"$tool"}}""")!!
    ).getJSONObject("result")

    @Test
    fun badRequestsGetJsonRpcErrorsAndNotificationsNoAnswer() {
        // Standard JSON-RPC codes: -32700 parse error, -32600 no method, -32601 unknown method,
        // -32603 internal error for a tools/call without a tool name.
        assertEquals(-32700, error("{not json").getInt("code"))
        assertEquals(-32600, error("""{"jsonrpc":"2.0","id":1}""").getInt("code"))
        assertEquals(-32601, error("""{"jsonrpc":"2.0","id":1,"method":"resources/list"}""").getInt("code"))
        assertEquals(-32603, error("""{"jsonrpc":"2.0","id":1,"method":"tools/call","params":{}}""").getInt("code"))
        // A message without an id is a notification, so handleMessage returns null instead of a
        // reply.
        assertNull(McpServer().handleMessage("""{"jsonrpc":"2.0","method":"notifications/initialized"}"""))
    }

    @Test
    fun unknownAndFailingToolsAnswerWithAnError() {
        val failing = object : ToolProvider {
            override val name = "failing"
            override val description = "A tool that throws"
            override fun tools() = listOf(object : Tool {
                override val name = "failing.run"
                override val description = "Throws"
                override val parameters = emptyList<app.xray.tools.ToolParameter>()
                override fun invoke(arguments: ToolArguments): ToolResult = throw IllegalStateException("boom")
            })
        }
        // Toolbox is shared registration state, so the provider is unregistered in finally to keep
        // it out of other tests.
        Toolbox.register(failing)
        try {
            val unknown = call("no.such.tool")
            assertTrue(unknown.getBoolean("isError"))
            // An unknown tool is not a JSON-RPC error: it comes back as a normal result with
            // isError true and the reason as text content.
            assertEquals("Unknown tool 'no.such.tool'", unknown.getJSONArray("content").getJSONObject(0).getString("text"))
            val failed = call("failing.run")
            assertTrue(failed.getBoolean("isError"))
            // The exception's message is put into the text after the tool's name.
            assertEquals("Tool 'failing.run' failed: boom", failed.getJSONArray("content").getJSONObject(0).getString("text"))
        } finally {
            Toolbox.unregister(failing)
        }
    }
}
