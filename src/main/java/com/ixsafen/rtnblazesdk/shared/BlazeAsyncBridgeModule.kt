/*
 * Lets Kotlin code call a JavaScript method, suspend until JS answers, and parse the answer into a
 * Kotlin type. Each call gets a random UUID callback id and stores a resume callback under it in
 * callbackMap. It then emits a request event carrying the method name, JSON params and id. JS
 * reports back through resolveJSResponse, which looks the id up on the main thread and resumes the
 * waiting coroutine. Every way a call ends (answer, timeout, cancellation or setup failure)
 * removes the id, so a late or repeated answer finds nothing and is only logged.
 */
package com.ixsafen.rtnblazesdk.shared

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.annotation.Keep
import com.ixsafen.rtnblazesdk.utils.parsing.BlazeRTNJsonParsingError
import com.ixsafen.rtnblazesdk.utils.parsing.GsonUtils
import com.facebook.proguard.annotations.DoNotStrip
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class BlazeAsyncBridgeModule(private val context: ReactApplicationContext) :
      ReactContextBaseJavaModule(context), BlazeAsyncBridge {
      companion object {
            const val NAME = "RTNBlazeAsyncBridge"
            /**
             * Event name the request is emitted under; JS receives calls only if it listens for
             * this exact string.
             */
            private const val BRIDGE_ASYNC_FUNCTION_NAME = "BlazeAsyncBridge.jsRequest"
      }

      // Function interface for callback handling
      fun interface ResponseCallback {
            /**
             * handleJSResponse passes exactly one of the two: the data string with a null error on
             * success, or null with a JSError on failure.
             */
            fun onResult(result: String?, error: Throwable?)
      }

      /**
       * Pending calls keyed by callback id. An entry exists only from storeCallback until the call
       * is answered, times out, is cancelled or fails during setup, so a missing key means the
       * call is finished.
       */
      private val callbackMap = ConcurrentHashMap<String, ResponseCallback>()
      /**
       * Moves JS responses onto the main looper, the thread where callJSMethodInternal stores
       * callbacks.
       */
      private val mainHandler = Handler(Looper.getMainLooper())

      override fun getName(): String = NAME

      // Sealed class for error handling
      sealed class BlazeAsyncError(message: String) : Exception(message) {
            class TypeError(message: String) : BlazeAsyncError(message)
            /**
             * Thrown by callJSMethodInternal in place of TimeoutCancellationException, so the
             * caller sees which method timed out.
             */
            class TimeoutError(methodName: String) : BlazeAsyncError("JS method call timed out: $methodName")
            class JSError(errorMessage: String) : BlazeAsyncError(errorMessage)
      }

      /**
       * No-op listener hooks; calls to them from JS succeed and change nothing here.
       */
      @ReactMethod
      @DoNotStrip
      fun addListener(eventName: String) {
      }

      @ReactMethod
      @DoNotStrip
      fun removeListeners(count: Int) {
      }

      // Handle JS response notification to resolve a pending JS call
      @ReactMethod
      @DoNotStrip
      fun resolveJSResponse(response: ReadableMap, promise: Promise) {
            // Posting runs the lookup on the main thread, the same thread as the setup block in
            // callJSMethodInternal, so a response cannot be handled while a call is still storing
            // its callback or emitting its request.
            mainHandler.post { handleJSResponse(response, promise) }
      }

      private fun handleJSResponse(response: ReadableMap, promise: Promise) {
            // A response without callbackId cannot be matched to any call, so the JS promise is
            // rejected and no pending call is touched.
            val callbackId = response.getString("callbackId") ?: run {
                  promise.reject("INVALID_RESPONSE", "Invalid response format: missing callbackId")
                  return
            }

            // Look up callback in the map
            val callback = callbackMap[callbackId]
            // An absent id means the call already finished (answered, timed out or cancelled) or
            // was never issued; the JS promise still resolves with null.
            if (callback == null) {
                  promise.resolve(null) // No callback found, likely already handled or invalid
                  Log.d(NAME, "Received response for unknown callbackId: $callbackId (likely already handled)")
                  return
            }

            // Process JS response
            when (response.getBoolean("success")) {
                  // The data string is passed on unparsed. Parsing into the caller's type happens
                  // later in callJSMethod, so a malformed payload still resolves here and fails
                  // there.
                  true -> {
                        callback.onResult(response.getString("data"), null)
                        Log.d(NAME, "Resolved JS method call: callbackId: $callbackId")
                  }

                  false -> {
                        val errorMessage = response.getString("errorMessage") ?: "Unknown error"
                        // This JSError is what callJSMethodInternal and then callJSMethod throw,
                        // unwrapped, since callJSMethod rewraps only parsing errors.
                        callback.onResult(null, BlazeAsyncError.JSError(errorMessage))
                        Log.d(NAME, "Rejected JS method call: callbackId: $callbackId, error: $errorMessage")
                  }
            }

            // Resolve the response promise
            promise.resolve(null)
      }

      /**
       * Removing an absent key does nothing, so the several cleanup paths (answer, timeout, cancel
       * handler, setup failure) can all call this for the same id.
       */
      internal fun cleanupCallback(callbackId: String) {
            callbackMap.remove(callbackId)
      }

      // Send request to JS
      @Throws(BlazeAsyncError.TypeError::class)
      internal fun <P> sendJSRequest(methodName: String, params: P?, callbackId: String) {
            // Prepare method call body
            val paramsString = try {
                  // Null params and EmptyParams both send the literal string "null"; for example,
                  // callJSMethod("getX") sends params "null".
                  params?.takeIf { it !is EmptyParams }?.let { GsonUtils.toJson2(it) } ?: "null"
            } catch (e: Exception) {
                  Log.e(NAME, "Failed to serialize params to JSON for method: $methodName", e)
                  // Inside callJSMethodInternal this TypeError is caught by the setup catch, which
                  // removes the callback before failing the call.
                  throw BlazeAsyncError.TypeError("Failed to serialize params: ${e.message}")
            }
            val methodCallBody = Arguments.createMap().apply {
                  putString("methodName", methodName)
                  putString("params", paramsString)
            }
            // The id travels with the request so JS can echo it back in the response map read by
            // handleJSResponse.
            methodCallBody.putString("callbackId", callbackId);

            sendJsEvent(BRIDGE_ASYNC_FUNCTION_NAME, methodCallBody)
            Log.d(NAME, "Sending JS request with JSON params: $methodName, callbackId: $callbackId")
      }

      // Send event to JS
      private fun sendJsEvent(eventName: String, params: WritableMap) {
            // Emit failures are logged and rethrown, so the call fails during setup with the
            // original error.
            try {
                  // The request reaches JS as a device event through RCTDeviceEventEmitter.
                  context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                        .emit(eventName, params)
            } catch (e: Exception) {
                  Log.e(NAME, "Error sending event to JS: $eventName", e)
                  // Rethrowing keeps the failure inside the setup try of callJSMethodInternal,
                  // which cleans up and fails the suspended call with this same exception.
                  throw e
            }
      }

      // Call JS method with suspending coroutine
      suspend fun <P> callJSMethodInternal(
            name: String,
            params: P?,
            timeout: BlazeAsyncBridge.Timeout
      ): String? {
            // DefaultTimeout gives 2000, so an unanswered call fails after 2 s.
            val timeoutMillis = timeout.toMillis()
            // Create unique callback ID
            val callbackId = UUID.randomUUID().toString()
            try {
                  // The timeout covers the switch to Main and the whole wait for JS. When it
                  // expires the coroutine is cancelled, which fires CallCancelHandler, and the
                  // catch below turns the exception into TimeoutError.
                  return runWithTimeout(timeoutMillis) {
                        // Setup runs on the main thread, as handleJSResponse does, so storing the
                        // callback and emitting the request cannot interleave with a response
                        // being handled.
                        withContext(Dispatchers.Main) {
                              // The callback is stored before the request is emitted so that any
                              // answer finds its entry. The cancel handler is registered last and
                              // removes the entry on timeout or on cancellation of the caller.
                              suspendCancellableCoroutine { continuation ->
                                    try {
                                          // Store callback
                                          storeCallback(callbackId, continuation)

                                          // Send request to JS
                                          sendJSRequest(name, params, callbackId)

                                          // Store cancellation handler
                                          continuation.invokeOnCancellation(
                                                CallCancelHandler(this@BlazeAsyncBridgeModule, callbackId, name)
                                          )
                                    } catch (e: Throwable) {
                                          // Setup failures, such as a serialization TypeError or
                                          // an emit error, remove the entry, log, and resume with
                                          // the error, which then leaves through the generic catch
                                          // below.
                                          cleanupCallback(callbackId)
                                          Log.e(NAME, "Error setting up JS method call: $name", e)
                                          continuation.resumeWithException(e)
                                    }
                              }
                        }
                  }
            } catch (e: TimeoutCancellationException) {
                  // This removal repeats the one in CallCancelHandler, which is harmless because
                  // removal is idempotent; the thrown TimeoutError carries the method name.
                  cleanupCallback(callbackId)
                  throw BlazeAsyncError.TimeoutError(name)
            } catch (e: Throwable) {
                  // Covers JSError from JS, setup errors and cancellation of the calling
                  // coroutine; each is rethrown unchanged after the entry is removed.
                  cleanupCallback(callbackId)
                  throw e
            }
      }

      /**
       * Binds the continuation to the id; this map entry is the only link between a JS response
       * and the waiting coroutine.
       */
      internal fun storeCallback(callbackId: String, continuation: CancellableContinuation<String?>) {
            callbackMap[callbackId] = ResponseCallback { res, err ->
                  handleCallbackResponse(callbackId, res, err, continuation)
            }
      }

      /**
       * Resumes the suspended call with the JS result or error, then drops the entry so a repeated
       * response for the same id is ignored by handleJSResponse.
       */
      private fun handleCallbackResponse(
            callbackId: String,
            res: String?,
            err: Throwable?,
            continuation: CancellableContinuation<String?>
      ) {
            if (err != null) {
                  continuation.resumeWithException(err)
            } else {
                  continuation.resume(res)
            }
            cleanupCallback(callbackId)
      }
}

// Runs the block, failing with TimeoutCancellationException once timeMillis has passed
private suspend fun <T> runWithTimeout(timeMillis: Long, block: suspend () -> T): T =
      withTimeout(timeMillis) { block() }

// Runs the block with a timeout, or without one when the timeout is Long.MAX_VALUE
internal suspend fun <T> safeWithTimeout(timeoutMs: Long, block: suspend () -> T): T {
    // Long.MAX_VALUE means no limit. For example, 5000 runs the block under a 5 s timeout, while
    // Long.MAX_VALUE runs it directly with no limit on how long it waits.
    if (timeoutMs != Long.MAX_VALUE) {
        return withTimeout(timeoutMs) { block() }
    }
    return block()
}

/**
 * Full overload: sends params, applies the given timeout, then parses the JS data string into T
 * with Gson. Errors from callJSMethodInternal (TimeoutError, JSError, setup errors) arise outside
 * the try and reach the caller unchanged; only parsing errors are rewrapped as TypeError. Inline
 * with reified T lets T::class be read at the call site, but T::class.java carries no type
 * arguments, so Gson sees only the raw class of a generic T.
 */
@Keep
suspend inline fun <reified T, P: Any?> BlazeAsyncBridge.callJSMethod(
    name: String,
    params: P,
    timeout: BlazeAsyncBridge.Timeout
): T {
    // Only BlazeAsyncBridgeModule holds the callback map and the event emitter, so any other
    // implementation of the interface fails here before anything is sent.
    val module = this as? BlazeAsyncBridgeModule
        ?: throw IllegalStateException("BlazeAsyncBridge must be implemented by BlazeAsyncBridgeModule")
    val json: String? = module.callJSMethodInternal(name, params, timeout)
    return try {
        // simpleName is null for anonymous classes; the fallback is used only in error messages.
        val typeName = T::class.simpleName ?: "Unknown"
        val contextInfo = "Method '$name': "

        when {
            // A null or blank data string fails before Gson runs.
            json.isNullOrBlank() -> throw BlazeRTNJsonParsingError.EmptyOrBlankJson(
                "${contextInfo}Expected $typeName but JSON was null/empty"
            )

            else -> {
                try {
                    val parsed = GsonUtils.createPrettyGson().fromJson(json, T::class.java)
                    // Gson yields null for the JSON text "null", which is not blank, so that
                    // answer ends here as NullResult.
                    parsed ?: throw BlazeRTNJsonParsingError.NullResult(
                        "$contextInfo$typeName",
                        json
                    )
                } catch (e: BlazeRTNJsonParsingError) {
                    // Listed first so a BlazeRTNJsonParsingError from the try passes through as is
                    // instead of reaching the later clauses.
                    throw e
                } catch (e: com.google.gson.JsonSyntaxException) {
                    // JsonSyntaxException is a subclass of JsonParseException, so it must be
                    // caught before that clause to be reported as InvalidJsonFormat.
                    throw BlazeRTNJsonParsingError.InvalidJsonFormat(
                        "$contextInfo$json",
                        e
                    )
                } catch (e: com.google.gson.JsonParseException) {
                    // Other parse failures, and below them any other exception from fromJson,
                    // become TypeMismatch with the raw JSON attached.
                    throw BlazeRTNJsonParsingError.TypeMismatch(
                        "$contextInfo$typeName",
                        json,
                        e
                    )
                } catch (e: Exception) {
                    throw BlazeRTNJsonParsingError.TypeMismatch(
                        "$contextInfo$typeName",
                        json,
                        e
                    )
                }
            }
        }
    } catch (e: BlazeRTNJsonParsingError) {
        // Wrap any parsing error for the JS caller with method context
        throw BlazeAsyncBridgeModule.BlazeAsyncError.TypeError("JS method '$name' parsing failed: ${e.message}")
    }
}

/**
 * Same as the full overload but sends EmptyParams, which sendJSRequest turns into params "null".
 */
@Keep
suspend inline fun <reified T> BlazeAsyncBridge.callJSMethod(
    name: String,
    timeout: BlazeAsyncBridge.Timeout
): T {
    val module = this as? BlazeAsyncBridgeModule
        ?: throw IllegalStateException("BlazeAsyncBridge must be implemented by BlazeAsyncBridgeModule")
    val json: String? = module.callJSMethodInternal(name, EmptyParams, timeout)
    return try {
        val typeName = T::class.simpleName ?: "Unknown"
        val contextInfo = "Method '$name': "

        when {
            json.isNullOrBlank() -> throw BlazeRTNJsonParsingError.EmptyOrBlankJson(
                "${contextInfo}Expected $typeName but JSON was null/empty"
            )

            else -> {
                try {
                    val parsed = GsonUtils.createPrettyGson().fromJson(json, T::class.java)
                    parsed ?: throw BlazeRTNJsonParsingError.NullResult(
                        "$contextInfo$typeName",
                        json
                    )
                } catch (e: BlazeRTNJsonParsingError) {
                    throw e
                } catch (e: com.google.gson.JsonSyntaxException) {
                    throw BlazeRTNJsonParsingError.InvalidJsonFormat(
                        "$contextInfo$json",
                        e
                    )
                } catch (e: com.google.gson.JsonParseException) {
                    throw BlazeRTNJsonParsingError.TypeMismatch(
                        "$contextInfo$typeName",
                        json,
                        e
                    )
                } catch (e: Exception) {
                    throw BlazeRTNJsonParsingError.TypeMismatch(
                        "$contextInfo$typeName",
                        json,
                        e
                    )
                }
            }
        }
    } catch (e: BlazeRTNJsonParsingError) {
        // Wrap any parsing error for the JS caller with method context
        throw BlazeAsyncBridgeModule.BlazeAsyncError.TypeError("JS method '$name' parsing failed: ${e.message}")
    }
}

/**
 * Same as the full overload but with DefaultTimeout, so a call with no answer fails with
 * TimeoutError after 2000 ms.
 */
@Keep
suspend inline fun <reified T, P: Any?> BlazeAsyncBridge.callJSMethod(
    name: String,
    params: P
): T {
    val module = this as? BlazeAsyncBridgeModule
        ?: throw IllegalStateException("BlazeAsyncBridge must be implemented by BlazeAsyncBridgeModule")
    val json: String? = module.callJSMethodInternal(name, params, BlazeAsyncBridge.Timeout.DefaultTimeout)
    return try {
        val typeName = T::class.simpleName ?: "Unknown"
        val contextInfo = "Method '$name': "

        when {
            json.isNullOrBlank() -> throw BlazeRTNJsonParsingError.EmptyOrBlankJson(
                "${contextInfo}Expected $typeName but JSON was null/empty"
            )

            else -> {
                try {
                    val parsed = GsonUtils.createPrettyGson().fromJson(json, T::class.java)
                    parsed ?: throw BlazeRTNJsonParsingError.NullResult(
                        "$contextInfo$typeName",
                        json
                    )
                } catch (e: BlazeRTNJsonParsingError) {
                    throw e
                } catch (e: com.google.gson.JsonSyntaxException) {
                    throw BlazeRTNJsonParsingError.InvalidJsonFormat(
                        "$contextInfo$json",
                        e
                    )
                } catch (e: com.google.gson.JsonParseException) {
                    throw BlazeRTNJsonParsingError.TypeMismatch(
                        "$contextInfo$typeName",
                        json,
                        e
                    )
                } catch (e: Exception) {
                    throw BlazeRTNJsonParsingError.TypeMismatch(
                        "$contextInfo$typeName",
                        json,
                        e
                    )
                }
            }
        }
    } catch (e: BlazeRTNJsonParsingError) {
        // Wrap any parsing error for the JS caller with method context
        throw BlazeAsyncBridgeModule.BlazeAsyncError.TypeError("JS method '$name' parsing failed: ${e.message}")
    }
}

/**
 * Neither params nor timeout given: sends params "null" and waits at most 2000 ms.
 */
@Keep
suspend inline fun <reified T> BlazeAsyncBridge.callJSMethod(name: String): T {
    val module = this as? BlazeAsyncBridgeModule
        ?: throw IllegalStateException("BlazeAsyncBridge must be implemented by BlazeAsyncBridgeModule")
    val json: String? = module.callJSMethodInternal(name, EmptyParams, BlazeAsyncBridge.Timeout.DefaultTimeout)
    return try {
        val typeName = T::class.simpleName ?: "Unknown"
        val contextInfo = "Method '$name': "

        when {
            json.isNullOrBlank() -> throw BlazeRTNJsonParsingError.EmptyOrBlankJson(
                "${contextInfo}Expected $typeName but JSON was null/empty"
            )

            else -> {
                try {
                    val parsed = GsonUtils.createPrettyGson().fromJson(json, T::class.java)
                    parsed ?: throw BlazeRTNJsonParsingError.NullResult(
                        "$contextInfo$typeName",
                        json
                    )
                } catch (e: BlazeRTNJsonParsingError) {
                    throw e
                } catch (e: com.google.gson.JsonSyntaxException) {
                    throw BlazeRTNJsonParsingError.InvalidJsonFormat(
                        "$contextInfo$json",
                        e
                    )
                } catch (e: com.google.gson.JsonParseException) {
                    throw BlazeRTNJsonParsingError.TypeMismatch(
                        "$contextInfo$typeName",
                        json,
                        e
                    )
                } catch (e: Exception) {
                    throw BlazeRTNJsonParsingError.TypeMismatch(
                        "$contextInfo$typeName",
                        json,
                        e
                    )
                }
            }
        }
    } catch (e: BlazeRTNJsonParsingError) {
        // Wrap any parsing error for the JS caller with method context
        throw BlazeAsyncBridgeModule.BlazeAsyncError.TypeError("JS method '$name' parsing failed: ${e.message}")
    }
}
