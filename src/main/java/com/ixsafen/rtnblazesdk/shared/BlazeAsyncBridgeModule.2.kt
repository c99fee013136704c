package com.ixsafen.rtnblazesdk.shared

import androidx.annotation.Keep
import com.ixsafen.rtnblazesdk.utils.parsing.BlazeRTNJsonParsingError
import com.ixsafen.rtnblazesdk.utils.parsing.GsonUtils
import kotlinx.coroutines.withTimeout

// Runs the block with a timeout, or without one when the timeout is Long.MAX_VALUE
internal suspend fun <T> safeWithTimeout(timeoutMs: Long, block: suspend () -> T): T {
    // Long.MAX_VALUE means no limit. Any other value makes withTimeout cancel the block and throw
    // TimeoutCancellationException once that many milliseconds pass.
    if (timeoutMs != Long.MAX_VALUE) {
        return withTimeout(timeoutMs) { block() }
    }
    return block()
}

/**
 * Inline with a reified T so that T::class.java exists at run time. Any type arguments of a
 * generic T are lost there, so Gson sees only the raw class.
 */
@Keep
suspend inline fun <reified T, P: Any?> BlazeAsyncBridge.callJSMethod(
    name: String,
    params: P,
    timeout: BlazeAsyncBridge.Timeout
): T {
    // Only BlazeAsyncBridgeModule exposes callJSMethodInternal, so any other implementation fails
    // here before JS is called.
    val module = this as? BlazeAsyncBridgeModule
        ?: throw IllegalStateException("BlazeAsyncBridge must be implemented by BlazeAsyncBridgeModule")
    // This call sits outside the try, so timeouts and bridge errors reach the caller unwrapped.
    // Only parsing errors become TypeError.
    val json: String? = module.callJSMethodInternal(name, params, timeout)
    return try {
        // simpleName is null for anonymous classes, hence the fallback.
        val typeName = T::class.simpleName ?: "Unknown"
        // Every message starts with this prefix, for example "Method 'load': " for name "load".
        val contextInfo = "Method '$name': "

        when {
            // This runs before Gson, which returns null instead of throwing on empty input. That
            // keeps an empty reply apart from a JSON null.
            json.isNullOrBlank() -> throw BlazeRTNJsonParsingError.EmptyOrBlankJson(
                "${contextInfo}Expected $typeName but JSON was null/empty"
            )

            else -> {
                try {
                    val parsed = GsonUtils.createPrettyGson().fromJson(json, T::class.java)
                    // A JSON literal null parses to null, and it is rejected here instead of being
                    // returned.
                    parsed ?: throw BlazeRTNJsonParsingError.NullResult(
                        "$contextInfo$typeName",
                        json
                    )
                } catch (e: BlazeRTNJsonParsingError) {
                    // Rethrown as is so that the NullResult above is not rewrapped as TypeMismatch
                    // by the catch-all below.
                    throw e
                } catch (e: com.google.gson.JsonSyntaxException) {
                    // This must come before JsonParseException, its superclass. The message holds
                    // the raw JSON, not the type name.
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
                    // Any other exception from binding is also reported as TypeMismatch.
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
 * Same as the first overload, but EmptyParams is sent as the params.
 */
@Keep
suspend inline fun <reified T> BlazeAsyncBridge.callJSMethod(
    name: String,
    timeout: BlazeAsyncBridge.Timeout
): T {
    val module = this as? BlazeAsyncBridgeModule
        ?: throw IllegalStateException("BlazeAsyncBridge must be implemented by BlazeAsyncBridgeModule")
    // EmptyParams marks that the caller passed no params.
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
 * Same as the first overload, using BlazeAsyncBridge.Timeout.DefaultTimeout.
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
 * Takes neither params nor timeout, so it sends EmptyParams with DefaultTimeout.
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
