/*
 * Recursively copies Kotlin maps and lists into React Native's WritableMap and WritableArray, with
 * the two converters calling each other for nested values.
 */
package com.calletro.reactnative.utils

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap

/**
 * Java maps and lists as React Native's maps and arrays; nested ones too, other values as their
 * JSON kind.
 */
object ContainersUtil {
    @JvmStatic
    fun toRN(map: Map<String, Any?>): WritableMap = Arguments.createMap().apply {
        map.forEach { (key, value) ->
            when (value) {
                // Every Number becomes a double, so Int 3 arrives as 3.0 and a Long beyond 2^53
                // loses precision; map keys go through toString, sets and other Iterables become
                // arrays, and any other value is sent as its toString.
                null -> putNull(key)
                is String -> putString(key, value)
                is Boolean -> putBoolean(key, value)
                is Number -> putDouble(key, value.toDouble())
                is Map<*, *> -> putMap(key, toRN(value.entries.associate { it.key.toString() to it.value }))
                is Iterable<*> -> putArray(key, toRN(value.toList()))
                else -> putString(key, value.toString())
            }
        }
    }

    @JvmStatic
    fun toRN(list: List<Any?>): WritableArray = Arguments.createArray().apply {
        list.forEach { value ->
            when (value) {
                // Applies the same rules to each element in list order, keeping nulls as
                // JavaScript null.
                null -> pushNull()
                is String -> pushString(value)
                is Boolean -> pushBoolean(value)
                is Number -> pushDouble(value.toDouble())
                is Map<*, *> -> pushMap(toRN(value.entries.associate { it.key.toString() to it.value }))
                is Iterable<*> -> pushArray(toRN(value.toList()))
                else -> pushString(value.toString())
            }
        }
    }
}
