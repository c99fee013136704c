/*
 * A React Native module that lets JavaScript run tools from the native Toolbox registry and
 * publish its own toolboxes into it. callTool runs a native tool on a worker thread and resolves
 * the promise with a JSON string. registerToolbox wraps a JS spec in a ReactToolProvider and
 * passes it this bridge as its RemoteToolInvoker. invokeRemote sends an "XRayToolboxRPCCall" event
 * and blocks until JS calls respond with the same callId or 15000 ms pass. The in-flight calls
 * live in pendingCalls, and remoteProviders is shared by every instance. invokeRemote returns an
 * error until initialize has set the emitter.
 */
package com.calletro.plugin.xray.toolbox.react

import obvanex.ReactToolProvider
import obvanex.ToolboxSpec

import com.calletro.plugin.xray.toolbox.Tool
import com.calletro.plugin.xray.toolbox.ToolArguments
import com.calletro.plugin.xray.toolbox.ToolProvider
import com.calletro.plugin.xray.toolbox.ToolResult
import com.calletro.plugin.xray.toolbox.Toolbox
import com.calletro.util.APLogger
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class XRayToolboxBridge(context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context),
    RemoteToolInvoker {

    companion object {
        private const val TAG = "XRayToolboxBridge"
        /**
         * Lives in the companion, so one map serves every bridge instance; it is keyed by spec
         * name and every access here holds its monitor.
         */
        private val remoteProviders = mutableMapOf<String, ReactToolProvider>()
    }

    private val gson = Gson()
    private val worker = Executors.newCachedThreadPool()
    /**
     * Entries are added by invokeRemote and removed by respond, by a timeout, by an emit failure
     * or by invalidate.
     */
    private val pendingCalls = ConcurrentHashMap<String, PendingCall>()
    private var emitter: DeviceEventManagerModule.RCTDeviceEventEmitter? = null

    /**
     * A one-shot handoff: the responder writes result and isError before countDown, so the thread
     * returning from await sees both values.
     */
    data class PendingCall(
        val latch: CountDownLatch = CountDownLatch(1),
        @Volatile var result: Any? = null,
        @Volatile var isError: Boolean = false
    )

    /**
     * The subclass keeps the generic type at runtime, so Gson builds a Map<String, Any?> from the
     * JSON object.
     */
    private class ArgumentsMapType : TypeToken<Map<String, Any?>>()

    override fun getName(): String = "XRayToolboxBridge"

    override fun initialize() {
        super.initialize()
        emitter = reactApplicationContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
    }

    /**
     * Unregisters every JS toolbox in the shared map, including those registered through other
     * instances. Clearing pendingCalls counts down no latch, so a thread already waiting in
     * invokeRemote stays blocked until its timeout.
     */
    override fun invalidate() {
        super.invalidate()
        emitter = null
        pendingCalls.clear()
        synchronized(remoteProviders) {
            remoteProviders.values.forEach { Toolbox.unregister(it) }
            remoteProviders.clear()
        }
        worker.shutdownNow()
    }

    // ----- invocation JS -> native -----

    @ReactMethod
    fun callTool(name: String, argumentsJson: String?, promise: Promise) {
        // Runs off the calling thread, so a slow tool does not block the bridge. A success
        // resolves to a string such as {"result":5.0,"isError":false}; any exception from parsing
        // or from the tool rejects the promise.
        worker.execute {
            try {
                val args = parseArguments(argumentsJson)
                val result = Toolbox.invoke(name, ToolArguments(args))
                promise.resolve(gson.toJson(serializeResult(result)))
            } catch (t: Exception) {
                APLogger.error(TAG, "callTool failed", t)
                promise.reject(t)
            }
        }
    }

    // ----- remote tool invocation native -> JS -----

    override fun invokeRemote(toolName: String, arguments: ToolArguments): ToolResult {
        // Reads the field into a local, so the queued lambda keeps a non-null emitter even if
        // invalidate clears the field in the meantime.
        val eventEmitter = emitter
            ?: return ToolResult.error("React emitter is not initialized")

        val callId = UUID.randomUUID().toString()
        val pending = PendingCall()
        // The entry is stored before the event goes out, so a fast respond always finds it.
        pendingCalls[callId] = pending

        val payload = WritableNativeMap().apply {
            putString("callId", callId)
            putString("name", toolName)
            // Sends the arguments as a JSON string, not as a nested native map.
            putString("arguments", gson.toJson(arguments.raw))
        }

        // event emit must run on the js thread
        reactApplicationContext.runOnJSQueueThread {
            try {
                eventEmitter.emit("XRayToolboxRPCCall", payload)
            } catch (t: Exception) {
                // A failed emit completes the call with an error at once, so the caller does not
                // wait the full 15000 ms.
                pendingCalls.remove(callId)
                pending.result = "Failed to emit RPC call: ${t.message}"
                pending.isError = true
                pending.latch.countDown()
            }
        }

        // Blocks the calling thread for up to 15000 ms.
        val arrived = pending.latch.await(15000L, TimeUnit.MILLISECONDS)
        if (!arrived) {
            // Removing the entry on timeout means a late respond for this callId resolves false
            // and its value is dropped.
            pendingCalls.remove(callId)
            return ToolResult.error("Remote tool '$toolName' timed out after 15000ms")
        }

        return ToolResult(pending.result, pending.isError)
    }

    @ReactMethod
    fun respond(callId: String, resultJson: String?, isError: Boolean, promise: Promise) {
        // remove fetches and detaches the entry in one step, so a duplicate respond for the same
        // callId finds nothing and resolves false.
        val pending = pendingCalls.remove(callId)
        if (pending == null) {
            promise.resolve(false)
            return
        }
        // Gson maps JSON numbers to Double, objects to maps and arrays to lists; a null or blank
        // resultJson gives a null result.
        pending.result = parseJsonValue(resultJson)
        pending.isError = isError
        pending.latch.countDown()
        promise.resolve(true)
    }

    // ----- toolboxes -----

    @ReactMethod
    fun listToolboxes(promise: Promise) {
        try {
            // A provider is tagged "react" only if it is a ReactToolProvider; all others are
            // tagged "native".
            val toolboxes = Toolbox.listProviders()
                .map { provider ->
                    mapOf(
                        "name" to provider.name,
                        "description" to provider.description,
                        "toolsCount" to provider.tools().size,
                        "source" to if (provider is ReactToolProvider) "react" else "native"
                    )
                }
            promise.resolve(gson.toJson(mapOf("toolboxes" to toolboxes)))
        } catch (t: Exception) {
            APLogger.error(TAG, "listToolboxes failed", t)
            promise.reject(t)
        }
    }

    @ReactMethod
    fun listTools(toolboxName: String?, promise: Promise) {
        try {
            // A null or blank name lists tools from all providers. An unknown name gives an empty
            // list, not a rejection.
            val tools = if (toolboxName.isNullOrBlank()) {
                Toolbox.listTools()
            } else {
                Toolbox.listProviders()
                    .firstOrNull { it.name == toolboxName }
                    ?.tools()
                    .orEmpty()
            }
            promise.resolve(gson.toJson(mapOf("tools" to tools.map { it.toMap() })))
        } catch (t: Exception) {
            APLogger.error(TAG, "listTools failed", t)
            promise.reject(t)
        }
    }

    @ReactMethod
    fun registerToolbox(specJson: String, promise: Promise) {
        try {
            val spec = gson.fromJson(specJson, ToolboxSpec::class.java)
            if (spec == null) {
                promise.reject(IllegalArgumentException("Toolbox spec is missing"))
                return
            }
            validateSpec(spec)
            synchronized(remoteProviders) {
                // A provider with this name that is not a ReactToolProvider blocks registration,
                // while one created from JS is replaced.
                val existingNative = Toolbox.listProviders().firstOrNull { it.name == spec.name }
                if (existingNative != null && existingNative !is ReactToolProvider) {
                    promise.reject(
                        IllegalArgumentException(
                            "Toolbox '${spec.name}' is already registered by native code"
                        )
                    )
                    return
                }
                // The old provider is unregistered before the new one is registered, so the
                // Toolbox does not keep both under one name.
                val existing = remoteProviders.remove(spec.name)
                existing?.let { Toolbox.unregister(it) }
                val provider = ReactToolProvider(spec, this)
                Toolbox.register(provider)
                remoteProviders[spec.name] = provider
            }
            promise.resolve(
                gson.toJson(
                    mapOf(
                        "name" to spec.name,
                        "toolsCount" to spec.tools.size
                    )
                )
            )
        } catch (t: Exception) {
            APLogger.error(TAG, "registerToolbox failed", t)
            promise.reject(t)
        }
    }

    @ReactMethod
    fun unregisterToolbox(name: String, promise: Promise) {
        try {
            // Resolves true only if the name was in remoteProviders, so native toolboxes cannot be
            // removed from JS.
            val removed = synchronized(remoteProviders) {
                val provider = remoteProviders.remove(name)
                if (provider != null) Toolbox.unregister(provider)
                provider != null
            }
            promise.resolve(removed)
        } catch (t: Exception) {
            APLogger.error(TAG, "unregisterToolbox failed", t)
            promise.reject(t)
        }
    }

    // ----- helpers -----

    private fun parseArguments(argumentsJson: String?): Map<String, Any?> {
        // The JSON literal null makes Gson return null, and orEmpty turns that into an empty map
        // too.
        if (argumentsJson.isNullOrBlank()) return emptyMap()
        val type = ArgumentsMapType().type
        val map: Map<String, Any?>? = gson.fromJson(argumentsJson, type)
        return map.orEmpty()
    }

    private fun parseJsonValue(json: String?): Any? {
        if (json.isNullOrBlank()) return null
        return try {
            // Text that still fails to parse is kept as the raw string instead of failing the
            // response.
            gson.fromJson(JsonParser.parseString(json), Any::class.java)
        } catch (e: Exception) {
            json
        }
    }

    private fun serializeResult(result: ToolResult): Map<String, Any?> =
        mapOf("result" to result.value, "isError" to result.isError)

    /**
     * Flattens a Tool into plain maps for Gson; parameter types are sent as their jsonType, and
     * itemsType is null when a parameter has none.
     */
    private fun Tool.toMap(): Map<String, Any?> {
        val params = this.parameters.map { parameter ->
            mapOf(
                "name" to parameter.name,
                "type" to parameter.type.jsonType,
                "description" to parameter.description,
                "required" to parameter.required,
                "enumValues" to parameter.enumValues,
                "itemsType" to parameter.itemsType?.jsonType
            )
        }
        return mapOf(
            "name" to name,
            "description" to description,
            "parameters" to params
        )
    }

    /**
     * Throws IllegalArgumentException, which registerToolbox catches and rejects. For example,
     * tools named "a" and "a" fail on the second add to names. An empty tool list passes.
     */
    private fun validateSpec(spec: ToolboxSpec) {
        if (spec.name.isBlank()) {
            throw IllegalArgumentException("Toolbox name must not be empty")
        }
        val names = mutableSetOf<String>()
        spec.tools.forEach { tool ->
            if (tool.name.isBlank()) {
                throw IllegalArgumentException("Tool name must not be empty")
            }
            if (!names.add(tool.name)) {
                throw IllegalArgumentException(
                    "Duplicate tool name '${tool.name}' in toolbox '${spec.name}'"
                )
            }
        }
    }
}
