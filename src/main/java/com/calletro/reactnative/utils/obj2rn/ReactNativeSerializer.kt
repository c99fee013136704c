package com.calletro.reactnative.utils.obj2rn

import com.calletro.reactnative.utils.ContainersUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * An object as React Native's map, field by field as Gson writes it to JSON.
 */
object ReactNativeSerializer {
    private val gson = Gson()

    @JvmStatic
    fun toRN(value: Any): Any = ContainersUtil.toRN(
        gson.fromJson<Map<String, Any?>>(gson.toJsonTree(value), object : TypeToken<Map<String, Any?>>() {}.type)
    )
}
