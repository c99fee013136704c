/*
 * Typed map lookups that yield null when the key is missing or holds another type.
 */
package com.calletro.quickbrickplayerplugin.playerexo

fun <V> Map<String, V>.getStringOrNull(key: String): String? {
    return this[key] as? String
}

fun <V> Map<String, V>.getMapOrNull(key: String): Map<String, Any>? {
    return this[key] as? Map<String, Any>
}
