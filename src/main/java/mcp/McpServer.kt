/*
 * Parses each incoming string as one JSON-RPC 2.0 object, routes it by method and serializes
 * either a result or an error object with Gson. initialize advertises tool support and server
 * info. tools/list turns each Toolbox tool's parameters into a JSON Schema object. tools/call
 * converts the argument JSON into plain maps, lists and primitives, invokes the toolbox and wraps
 * the returned value as text content. A request without a non-null id counts as a notification: an
 * unknown method or a failure then yields null rather than an error, while unparsable input always
 * gets an error reply.
 */
package mcp

import com.calletro.plugin.xray.toolbox.ParameterType
import com.calletro.plugin.xray.toolbox.Tool
import com.calletro.plugin.xray.toolbox.ToolArguments
import com.calletro.plugin.xray.toolbox.Toolbox
import com.calletro.util.APLogger
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Transport-agnostic MCP core: handles JSON-RPC 2.0 MCP protocol messages and translates
 * `tools/list` / `tools/call` into [Toolbox] operations.
 *
 * The [McpHttpServer] only knows how to move strings; this class decides what to do with them.
 */
class McpServer(
    private val toolbox: Toolbox = Toolbox,
    private val serverName: String = "x-ray",
    private val serverVersion: String = "1.0.0",
) {
    /**
     * One Gson instance is reused for every response and for converting tool results.
     */
    private val gson = Gson()

    /**
     * Processes a single JSON-RPC 2.0 message string. Returns the JSON response string, or
     * `null` for notifications (no response is expected per the JSON-RPC spec).
     */
    fun handleMessage(message: String): String? {
        val request: JsonObject
        try {
            // Both text that is not JSON and valid JSON that is not an object, such as a batch
            // array, land in the catch and produce -32700 with a null id.
            request = JsonParser.parseString(message).asJsonObject
        } catch (e: Exception) {
            return errorResponse(
                id = JsonNull.INSTANCE,
                code = -32700,
                message = "Parse error: ${e.message}",
            )
        }

        // A missing id is echoed as JSON null in any reply.
        val id = request.get("id") ?: JsonNull.INSTANCE
        // A missing id and an explicit "id":null both count as notifications.
        val isNotification = !(request.has("id") && !request.get("id").isJsonNull)
        val method = request.get("method")?.asString
            ?: return if (isNotification) {
                null
            } else {
                errorResponse(
                    id = id,
                    code = -32600,
                    message = "Missing 'method'",
                )
            }
        // Absent params become an empty object, so callTool reports the missing name through its
        // own exception.
        val params = request.getAsJsonObject("params") ?: JsonObject()

        return try {
            // Only notifications/initialized and unknown methods suppress a successful reply; a
            // known method sent without an id still gets a result carrying a null id.
            when (method) {
                "initialize" -> resultResponse(id, initializeResult())

                "notifications/initialized" ->
                    // Just a notification, no response needed
                    null

                "ping" -> resultResponse(id, JsonObject())

                "tools/list" -> resultResponse(id, listTools())

                "tools/call" -> resultResponse(id, callTool(params))

                else ->
                    if (isNotification) {
                        null
                    } else {
                        errorResponse(
                            id = id,
                            code = -32601,
                            message = "Method not found: $method",
                        )
                    }
            }
        } catch (e: Exception) {
            // Exceptions from tool lookup or invocation become -32603 carrying the message, for
            // example "Internal error: Missing tool 'name'".
            APLogger.error(TAG, "Failed to handle MCP method '$method'", e)
            if (isNotification) null else errorResponse(
                id = id,
                code = -32603,
                message = "Internal error: ${e.message}",
            )
        }
    }

    private fun resultResponse(
        id: JsonElement,
        result: JsonElement,
    ): String {
        val response = JsonObject().apply {
            addProperty("jsonrpc", "2.0")
            add("id", id)
            add("result", result)
        }
        return gson.toJson(response)
    }

    private fun errorResponse(
        id: JsonElement,
        code: Int,
        message: String,
    ): String {
        val response = JsonObject().apply {
            addProperty("jsonrpc", "2.0")
            add("id", id)
            add(
                "error",
                JsonObject().apply {
                    addProperty("code", code)
                    addProperty("message", message)
                },
            )
        }
        return gson.toJson(response)
    }

    private fun initializeResult(): JsonObject =
        JsonObject().apply {
            // Clients compare this string against the protocol revision they speak.
            addProperty("protocolVersion", "2024-11-05")
            add(
                "capabilities",
                JsonObject().apply {
                    add(
                        "tools",
                        JsonObject().apply { addProperty("listChanged", false) },
                    )
                },
            )
            add(
                "serverInfo",
                JsonObject().apply {
                    addProperty("name", serverName)
                    addProperty("version", serverVersion)
                },
            )
        }

    private fun listTools(): JsonObject {
        val toolsArray = JsonArray()
        toolbox.listTools().forEach { tool ->
            toolsArray.add(toolSchema(tool))
        }
        return JsonObject().apply {
            add("tools", toolsArray)
        }
    }

    /**
     * Builds properties and the required list in a single pass. An ARRAY parameter without an
     * itemsType gets items typed as STRING, and enum is emitted only when enumValues is non-null.
     */
    private fun toolSchema(tool: Tool): JsonObject {
        val properties = JsonObject()
        val required = JsonArray()

        tool.parameters.forEach { param ->
            properties.add(
                param.name,
                JsonObject().apply {
                    addProperty("type", param.type.jsonType)
                    addProperty("description", param.description)

                    val enumValues = param.enumValues
                    if (enumValues != null) {
                        val enumArray = JsonArray()
                        enumValues.forEach { enumArray.add(it) }
                        add("enum", enumArray)
                    }

                    if (param.type == ParameterType.ARRAY) {
                        val itemsType = param.itemsType ?: ParameterType.STRING
                        add(
                            "items",
                            JsonObject().apply { addProperty("type", itemsType.jsonType) },
                        )
                    }
                },
            )

            if (param.required) required.add(param.name)
        }

        return JsonObject().apply {
            addProperty("name", tool.name)
            addProperty("description", tool.description)
            add(
                "inputSchema",
                JsonObject().apply {
                    addProperty("type", "object")
                    add("properties", properties)
                    // The required key is left out entirely when no parameter is required.
                    if (required.size() > 0) add("required", required)
                },
            )
        }
    }

    private fun callTool(params: JsonObject): JsonObject {
        val name = params.get("name")?.asString
            ?: throw IllegalArgumentException("Missing tool 'name'")
        val arguments = params.getAsJsonObject("arguments") ?: JsonObject()

        val result =
            toolbox.invoke(
                name = name,
                arguments = ToolArguments(toMap(arguments)),
            )

        // A String payload becomes the text as-is; anything else becomes compact JSON, so a list
        // of "a" and "b" is sent as ["a","b"].
        val payload = result.value
        val structuredContent = gson.toJsonTree(payload)
        val textContent =
            (payload as? String) ?: gson.toJson(structuredContent)

        return JsonObject().apply {
            add(
                "content",
                JsonArray().apply {
                    add(
                        JsonObject().apply {
                            addProperty("type", "text")
                            addProperty("text", textContent)
                        },
                    )
                },
            )

            // Structured content is attached only when the result reports a collection; the text
            // part is always present.
            if (result.isCollection()) {
                add("structuredContent", structuredContent)
            }

            // A tool failure still comes back as a JSON-RPC success, with this flag carrying the
            // error.
            addProperty("isError", result.isError)
        }
    }

    companion object {
        private const val TAG = "McpServer"

        /**
         * toMap and toJavaValue recurse into each other, so nested objects and arrays become
         * nested maps and lists.
         */
        private fun toMap(obj: JsonObject): Map<String, Any?> =
            obj.entrySet().associate { (name, element) -> name to toJavaValue(element) }

        private fun toJavaValue(element: JsonElement): Any? =
            when {
                element.isJsonNull -> null
                element.isJsonPrimitive -> {
                    val primitive = element.asJsonPrimitive
                    when {
                        primitive.isBoolean -> primitive.asBoolean
                        // Numbers stay as Gson's Number and are not narrowed to Int or Double, so
                        // tools must convert them themselves.
                        primitive.isNumber -> primitive.asNumber
                        else -> primitive.asString
                    }
                }
                // Array elements are converted one by one, keeping nulls as list entries.
                element.isJsonArray -> element.asJsonArray.map { toJavaValue(it) }
                element.isJsonObject -> toMap(element.asJsonObject)
                else -> null
            }
    }
}
