/*
 * Wraps one shared Gson instance. The Type overload handles generic types such as List<String>,
 * which a Class cannot describe.
 */
package com.calletro.util.serialization

import com.google.gson.Gson
import java.lang.reflect.Type

object SerializationUtils {
    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)

    @JvmStatic
    fun <T> fromJson(json: String, type: Class<T>): T = gson.fromJson(json, type)

    @JvmStatic
    fun <T> fromJson(json: String, type: Type): T = gson.fromJson(json, type)
}
