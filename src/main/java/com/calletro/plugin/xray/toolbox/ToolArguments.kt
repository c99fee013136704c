package com.calletro.plugin.xray.toolbox

/**
 * Getters return null for a missing key or an unsupported type. getInt truncates, so 2.9 gives 2.
 */
class ToolArguments(val raw: Map<String, Any?>) {

    /** Returns the raw list, or null. */
    @Suppress("UNCHECKED_CAST")
    fun getList(name: String): List<Any?>? = raw[name] as? List<Any?>

    /** Returns the native Boolean, tolerating a "true"/"false" string for robustness. */
    fun getBoolean(name: String): Boolean? = when (val value = raw[name]) {
        is Boolean -> value
        is String -> value.toBooleanStrictOrNull()
        else -> null
    }

    /** Returns the native Int, tolerating a numeric string for robustness. */
    fun getInt(name: String): Int? = when (val value = raw[name]) {
        is Number -> value.toInt()
        is String -> value.toIntOrNull()
        else -> null
    }

    /** Returns the raw map, or null. */
    @Suppress("UNCHECKED_CAST")
    fun getMap(name: String): Map<String, Any?>? = raw[name] as? Map<String, Any?>

    /** Returns the string form of the value (covers both typed and string-sent parameters). */
    fun getString(name: String): String? = raw[name]?.toString()

    companion object {
        // Shared default for tools invoked without arguments.
        val EMPTY = ToolArguments(emptyMap())
    }
}
