package com.calletro.reactnative.utils.obj2rn

import com.facebook.react.bridge.ReadableMap
import com.google.gson.Gson

/**
 * A map from JavaScript as an object of the given class, field by field as Gson binds JSON.
 */
object ReactNativeDeserializer {
    private val gson = Gson()

    @JvmStatic
    fun <T> fromRN(map: ReadableMap, type: Class<T>): T? = gson.fromJson(gson.toJsonTree(map.toHashMap()), type)
}
