/*
 * Exposes storage tools that list, read, write, delete and dump entries in the storage backends
 * returned by the resolver, addressed by storage type and namespace. Every tool handler except
 * listTypes goes through requireStorage, which trims and looks up the storageType argument and
 * only then hands the matching IStorage to the operation. Optional namespace arguments fall back
 * to DEFAULT_NAMESPACE, while getNamespace and removeNamespace demand one explicitly. Reads pass
 * stored strings through parseJsonValue so JSON text comes back as structured values, and setBatch
 * turns non-string values into JSON text with the shared Gson before writing.
 */
package app.xray.logs

import app.xray.tools.ToolParameter
import app.xray.tools.tool
import com.calletro.plugin.xray.toolbox.Tool
import com.calletro.plugin.xray.toolbox.ToolArguments
import com.calletro.plugin.xray.toolbox.ToolProvider
import com.calletro.plugin.xray.toolbox.ToolResult
import com.calletro.storage.api.IStorage
import com.calletro.storage.api.Storages
import com.google.gson.Gson
import com.google.gson.JsonParser

/**
 * Provides direct storage API-backed tools for session/local/secure storages.
 */
class StorageToolProvider(
    private val storageResolver: () -> Map<String, IStorage> = { Storages.getStorages() }
) : ToolProvider {

    private val providerName = "storage"
    private val providerDescription =
        "Direct API for session/local/secure storages. Supports namespace operations, " +
            "JSON-aware get responses and batch set from JSON object payloads."

    // Calls the resolver on each invocation, so it reports the current types; the enumValues of
    // the other tools' storageType parameters are computed once, when each property is
    // initialized.
    private val listTypesTool: Tool = tool(
        qualifiedToolName("listTypes"),
        "List available storage types that can be used in other storage tools."
    ) {
        ToolResult.success(mapOf("types" to storageResolver().keys.toList()))
    }

    // The namespaces collection is copied into a list so the result carries a plain list of names.
    private val listNamespacesTool: Tool = tool(
        qualifiedToolName("listNamespaces"),
        "List namespaces available in a specific storage type.",
        ToolParameter.string(
            "storageType",
            "Storage type identifier.",
            enumValues = storageTypes()
        )
    ) { args ->
        requireStorage(args) { storageType, storage ->
            ToolResult.success(
                mapOf(
                    "storageType" to storageType,
                    "namespaces" to storage.namespaces.toList()
                )
            )
        }
    }

    // found reflects only whether the raw string exists, so a stored "null" text, such as setBatch
    // writes for a null entry, gives found=true with value=null.
    private val getTool: Tool = tool(
        qualifiedToolName("get"),
        "Get a value by key from a storage namespace. If the stored string is valid JSON, " +
            "result.value is returned as parsed JSON object/array/primitive.",
        ToolParameter.string(
            "storageType",
            "Storage type identifier.",
            enumValues = storageTypes()
        ),
        ToolParameter.string("key", "Item key to read."),
        ToolParameter.string(
            "namespace",
            "Namespace. Defaults to session namespace if omitted.",
            false
        )
    ) { args ->
        requireStorage(args) { storageType, storage ->
            val key = args.getString("key")?.trim().takeIf { !it.isNullOrEmpty() }
                ?: return@requireStorage ToolResult.error("Missing required 'key' argument.")
            // A blank or whitespace-only namespace counts as omitted, so "  " resolves to
            // DEFAULT_NAMESPACE, the same as leaving the argument out.
            val namespace = args.getString("namespace")?.trim().takeIf { !it.isNullOrEmpty() }
                ?: DEFAULT_NAMESPACE
            // The key was trimmed above, so " a " and "a" read the same entry.
            val rawValue = storage.get(key, namespace)
            ToolResult.success(
                mapOf(
                    "storageType" to storageType,
                    "namespace" to namespace,
                    "key" to key,
                    "found" to (rawValue != null),
                    "value" to parseJsonValue(rawValue)
                )
            )
        }
    }

    private val setTool: Tool = tool(
        qualifiedToolName("set"),
        "Set a single key in storage using a string value.",
        ToolParameter.string(
            "storageType",
            "Storage type identifier.",
            enumValues = storageTypes()
        ),
        ToolParameter.string("key", "Item key to write."),
        ToolParameter.string("value", "String value to persist."),
        ToolParameter.string(
            "namespace",
            "Namespace. Defaults to session namespace if omitted.",
            false
        )
    ) { args ->
        requireStorage(args) { storageType, storage ->
            val key = args.getString("key")?.trim().takeIf { !it.isNullOrEmpty() }
                ?: return@requireStorage ToolResult.error("Missing required 'key' argument.")
            // The value is neither trimmed nor checked for emptiness; an empty string is stored,
            // and only an absent argument is rejected.
            val value = args.getString("value")
                ?: return@requireStorage ToolResult.error("Missing required 'value' argument.")
            val namespace = args.getString("namespace")?.trim().takeIf { !it.isNullOrEmpty() }
                ?: DEFAULT_NAMESPACE
            // The string is stored verbatim without JSON encoding, so a value of "123" later reads
            // back through get as the parsed number 123.0.
            storage.set(key, value, namespace)
            ToolResult.success(
                mapOf(
                    "storageType" to storageType,
                    "namespace" to namespace,
                    "key" to key,
                    "value" to value,
                    "updated" to true
                )
            )
        }
    }

    // Unlike set, this tool writes many keys in one storage call and converts non-string values to
    // JSON text first.
    private val setBatchTool: Tool = tool(
        qualifiedToolName("setBatch"),
        "Set multiple keys at once from a JSON object payload. Object fields are treated as " +
            "key/value pairs and each value is JSON-serialized before persisting.",
        ToolParameter.string(
            "storageType",
            "Storage type identifier.",
            enumValues = storageTypes()
        ),
        ToolParameter.obj(
            "entries",
            "JSON object where property names are keys and property values are values to persist."
        ),
        ToolParameter.string(
            "namespace",
            "Namespace. Defaults to session namespace if omitted.",
            false
        )
    ) { args ->
        requireStorage(args) { storageType, storage ->
            val entries = args.getMap("entries")
                ?: return@requireStorage ToolResult.error("Missing required 'entries' object argument.")
            val namespace = args.getString("namespace")?.trim().takeIf { !it.isNullOrEmpty() }
                ?: DEFAULT_NAMESPACE
            // Strings pass through unchanged, other values go through Gson and null becomes the
            // text "null"; for entries a="x", b={k:true}, c=null the stored strings are x,
            // {"k":true} and null.
            val serializedEntries = entries.mapValues { (_, value) ->
                toJsonString(value) ?: "null"
            }
            // Entry keys are written as given, without the trimming or blank check that the
            // single-key tools apply.
            storage.set(serializedEntries, namespace)
            ToolResult.success(
                mapOf(
                    "storageType" to storageType,
                    "namespace" to namespace,
                    "updatedCount" to serializedEntries.size,
                    "keys" to serializedEntries.keys.toList()
                )
            )
        }
    }

    // The response reports deleted=true after the remove call without checking whether the key
    // existed.
    private val deleteTool: Tool = tool(
        qualifiedToolName("delete"),
        "Delete a single key from a storage namespace.",
        ToolParameter.string(
            "storageType",
            "Storage type identifier.",
            enumValues = storageTypes()
        ),
        ToolParameter.string("key", "Item key to remove."),
        ToolParameter.string(
            "namespace",
            "Namespace. Defaults to session namespace if omitted.",
            false
        )
    ) { args ->
        requireStorage(args) { storageType, storage ->
            val key = args.getString("key")?.trim().takeIf { !it.isNullOrEmpty() }
                ?: return@requireStorage ToolResult.error("Missing required 'key' argument.")
            val namespace = args.getString("namespace")?.trim().takeIf { !it.isNullOrEmpty() }
                ?: DEFAULT_NAMESPACE
            storage.remove(key, namespace)
            ToolResult.success(
                mapOf(
                    "storageType" to storageType,
                    "namespace" to namespace,
                    "key" to key,
                    "deleted" to true
                )
            )
        }
    }

    // Here the namespace is required and has no default, unlike get, set and delete.
    private val getNamespaceTool: Tool = tool(
        qualifiedToolName("getNamespace"),
        "Get all key/value pairs from a namespace. Values that contain valid JSON strings " +
            "are returned as parsed JSON values.",
        ToolParameter.string(
            "storageType",
            "Storage type identifier.",
            enumValues = storageTypes()
        ),
        ToolParameter.string("namespace", "Namespace to read.")
    ) { args ->
        requireStorage(args) { storageType, storage ->
            val namespace = args.getString("namespace")?.trim().takeIf { !it.isNullOrEmpty() }
                ?: return@requireStorage ToolResult.error("Missing required 'namespace' argument.")
            // A null map from the storage is reported as an empty entries object rather than an
            // error.
            val map = storage.getNamespace(namespace)
            ToolResult.success(
                mapOf(
                    "storageType" to storageType,
                    "namespace" to namespace,
                    "entries" to (parseNamespace(map) ?: emptyMap())
                )
            )
        }
    }

    // Requires an explicit namespace, so a missing argument can never fall back to
    // DEFAULT_NAMESPACE and remove it.
    private val removeNamespaceTool: Tool = tool(
        qualifiedToolName("removeNamespace"),
        "Delete an entire namespace from the selected storage type.",
        ToolParameter.string(
            "storageType",
            "Storage type identifier.",
            enumValues = storageTypes()
        ),
        ToolParameter.string("namespace", "Namespace to remove.")
    ) { args ->
        requireStorage(args) { storageType, storage ->
            val namespace = args.getString("namespace")?.trim().takeIf { !it.isNullOrEmpty() }
                ?: return@requireStorage ToolResult.error("Missing required 'namespace' argument.")
            storage.removeNamespace(namespace)
            ToolResult.success(
                mapOf(
                    "storageType" to storageType,
                    "namespace" to namespace,
                    "deleted" to true
                )
            )
        }
    }

    private val dumpTool: Tool = tool(
        qualifiedToolName("dump"),
        "Return all namespaces and entries for a storage type in a single JSON object.",
        ToolParameter.string(
            "storageType",
            "Storage type identifier.",
            enumValues = storageTypes()
        )
    ) { args ->
        requireStorage(args) { storageType, storage ->
            val dumped = mutableMapOf<String, Any?>()
            // The namespace list is taken once and each namespace is then read in its own
            // getNamespace call, so the keys of data follow that list.
            val namespaces = storage.namespaces.toList()
            namespaces.forEach { namespace ->
                val namespaceMap = parseNamespace(storage.getNamespace(namespace)) ?: emptyMap()
                dumped[namespace] = namespaceMap
            }
            ToolResult.success(
                mapOf(
                    "storageType" to storageType,
                    "namespaces" to namespaces,
                    "data" to dumped
                )
            )
        }
    }

    override val name: String get() = providerName

    override val description: String get() = providerDescription

    // Builds a new list on each call with the nine tools in a fixed order.
    override fun tools(): List<Tool> {
        return listOf(
            listTypesTool,
            listNamespacesTool,
            getTool,
            setTool,
            setBatchTool,
            deleteTool,
            getNamespaceTool,
            removeNamespaceTool,
            dumpTool
        )
    }

    // Shared guard for the tool handlers: the block only runs once storageType names a backend,
    // and its ToolResult is returned as is.
    private fun requireStorage(
        args: ToolArguments,
        block: (String, IStorage) -> ToolResult
    ): ToolResult {
        // Blank and absent storageType both fail here, and the error lists the types the resolver
        // currently returns.
        val storageType = args.getString("storageType")?.trim().takeIf { !it.isNullOrEmpty() }
            ?: return ToolResult.error(
                "Missing or invalid 'storageType'. Available: ${storageTypes().joinToString(", ")}"
            )
        // Looks up the trimmed name with an exact map key match against a fresh resolver result,
        // so an unknown type gets the same message as a missing one.
        val storage = storageResolver()[storageType]
            ?: return ToolResult.error(
                "Missing or invalid 'storageType'. Available: ${storageTypes().joinToString(", ")}"
            )
        return block(storageType, storage)
    }

    private fun storageTypes(): List<String> = storageResolver().keys.toList()

    // Returns null for a null namespace so callers choose the fallback; otherwise only String
    // values are JSON-parsed and other values pass through untouched.
    private fun parseNamespace(namespace: Map<String, *>?): Map<String, Any?>? {
        if (namespace == null) return null
        return namespace.mapValues { (_, value) ->
            when (value) {
                null -> null
                is String -> parseJsonValue(value)
                else -> value
            }
        }
    }

    // Non-blank strings are parsed into Gson's generic Java values, so objects become maps, arrays
    // lists and numbers Double; for example "{\"a\":1}" returns a map of a to 1.0.
    private fun parseJsonValue(raw: String?): Any? {
        if (raw == null) return null
        val trimmed = raw.trim()
        // Blank input is returned in its original untrimmed form rather than parsed.
        if (trimmed.isEmpty()) return raw
        return try {
            // Parsing through a JsonElement first and then converting to Any lets Gson pick the
            // map, list or primitive type for the result.
            gson.fromJson(JsonParser.parseString(trimmed), Any::class.java)
        } catch (_: Exception) {
            // On any parse failure the original untrimmed string is returned, so non-JSON values
            // still come back as text.
            raw
        }
    }

    // Returns null only for null input, which setBatch then stores as the text "null"; strings are
    // returned unquoted so they are stored as plain text.
    private fun toJsonString(value: Any?): String? {
        return when (value) {
            null -> null
            is String -> value
            else -> gson.toJson(value)
        }
    }

    companion object {
        /**
         * Used by get, set, setBatch and delete whenever their namespace argument is absent or
         * blank.
         */
        private const val DEFAULT_NAMESPACE = "calletro.v2"

        /**
         * A single Gson instance is shared by all tools for both parsing and serialization.
         */
        private val gson = Gson()
    }
}
