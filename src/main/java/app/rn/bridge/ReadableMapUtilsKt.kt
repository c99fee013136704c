package app.rn.bridge

import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType

/**
 * Returns the Boolean value for [key] only when the key exists **and** holds a
 * Boolean type. Returns `null` in every other case (missing key, wrong type).
 */
internal fun ReadableMap.getOptionalBoolean(key: String): Boolean? =
    if (hasKey(key) && getType(key) == ReadableType.Boolean) getBoolean(key) else null

/**
 * Returns the Int value for [key] only when the key exists **and** holds a
 * Number type. Returns `null` in every other case.
 */
internal fun ReadableMap.getOptionalInt(key: String): Int? =
    if (hasKey(key) && getType(key) == ReadableType.Number) getInt(key) else null

/**
 * Widening Float to Double is exact but exposes float rounding. For example, 0.1f arrives as
 * 0.10000000149011612, not 0.1.
 */
private fun <T> putFloatAsDouble(
    c: T,
    key: String,
    value: Float,
    putDouble: (T, String, Double) -> Unit
) =
    putDouble(c, key, value.toDouble())

/**
 * Double holds integers exactly only up to 2^53. For example, 9007199254740993L arrives as
 * 9007199254740992.0.
 */
private fun <T> putLongAsDouble(
    c: T,
    key: String,
    value: Long,
    putDouble: (T, String, Double) -> Unit
) =
    putDouble(c, key, value.toDouble())

// Unsupported values are dropped.
private fun ignoreUnusedEntry(c: Any?, key: String, value: Any) {
}

/**
 * Iterates this [Map] and dispatches each entry to the matching type-specific
 * callback. Float and Long values are forwarded to [putDouble] by default.
 * Unsupported types can be handled through [putDefault]; by default they are
 * ignored.
 *
 * @return The same [container] that was passed in.
 */
internal fun <T> Map<String, Any>.putAllTyped(
    container: T,
    putString: (T, String, String) -> Unit,
    putBoolean: (T, String, Boolean) -> Unit,
    putInt: (T, String, Int) -> Unit,
    putDouble: (T, String, Double) -> Unit,
    putFloat: (T, String, Float) -> Unit = { c, k, v -> putFloatAsDouble(c, k, v, putDouble) },
    putLong: (T, String, Long) -> Unit = { c, k, v -> putLongAsDouble(c, k, v, putDouble) },
    putDefault: (T, String, Any) -> Unit = { c, k, v -> ignoreUnusedEntry(c, k, v) },
): T {
    // Entries are sent in the map's own iteration order. An empty map calls no callback.
    for ((key, value) in entries) {
        // Only exact boxed types match here. Short, Byte, Char, nested maps and lists all fall
        // through to putDefault, which drops them unless a handler is passed.
        when (value) {
            is String -> putString(container, key, value)
            is Boolean -> putBoolean(container, key, value)
            is Int -> putInt(container, key, value)
            is Double -> putDouble(container, key, value)
            is Float -> putFloat(container, key, value)
            is Long -> putLong(container, key, value)
            else -> putDefault(container, key, value)
        }
    }
    // The same container is returned so that callers can fill it and use it in one expression.
    return container
}
