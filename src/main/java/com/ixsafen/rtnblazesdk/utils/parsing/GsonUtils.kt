package com.ixsafen.rtnblazesdk.utils.parsing

import com.facebook.react.bridge.ReadableMap
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import gsonconfig.GsonBuilderConfigurer
import gsonconfig.GsonRegistrar
import gsonconfig.NullSafeTypeAdapterFactory

/**
 * Creates a !!pretty!! instance of Gson with custom type adapters and strategies.
 *
 * Used to convert objects into a formatted JSON string.
 *
 * @return A fully configured Gson instance.
 */
fun createPrettyGson(): Gson {
    // Each call builds a new Gson from a fresh builder, so every helper below repeats the full
    // configuration.
    return createGsonBuilder()
        .setPrettyPrinting()
        .create()
}

/**
 * Creates a configured Gson builder instance with custom type adapters and strategies.
 *
 * This method sets up a GsonBuilder with numeric policy handling and applies centralized
 * configuration for proper type adaptation during serialization and deserialization.
 *
 * @return The configured Gson builder.
 */
fun createGsonBuilder(): GsonBuilder {
    // Configure the builder with numeric strategy and centralized configuration
    val builder = GsonBuilder()
        .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
        .let { GsonBuilderConfigurer.configure(it) }
        .let { GsonRegistrar.register(it) }
        .registerTypeAdapterFactory(NullSafeTypeAdapterFactory())

    // Gson gives later-registered factories priority, so NullSafeTypeAdapterFactory is consulted
    // before factories added earlier in this chain; moving it changes which adapter wins.
    return builder
}

/**
 * Extension function to convert ReadableMap to a JSON string.
 *
 * This function converts the ReadableMap to a HashMap and then serializes it to JSON.
 *
 * @return JSON string representation of the ReadableMap
 */
fun ReadableMap.toJsonFromReadableMap(): String {
    // toHashMap turns nested maps and arrays into plain maps and lists; JS numbers arrive as
    // doubles, so 3 is written as 3.0.
    val hashMap = this.toHashMap()
    return createPrettyGson().toJson(hashMap)
}

/**
 * Safely converts an object to JSON string representation.
 *
 * This utility method attempts to serialize the object using the pretty Gson instance.
 * If serialization fails for any reason, it returns null instead of throwing an exception.
 *
 * @receiver Any object to be converted to JSON
 * @return JSON string representation of the object, or null if serialization fails
 *
 * @see createPrettyGson for the underlying Gson configuration
 */
fun Any.toJsonOrNull(): String? {
    return try {
        // Only Exception is caught; an Error such as StackOverflowError from a cyclic object still
        // propagates.
        createPrettyGson().toJson(this)
    } catch (e: Exception) {
        null
    }
}

/**
 * Converts any object to a pretty-printed JSON string representation.
 *
 * Unlike [toJsonOrNull], serialization failures are not caught.
 *
 * @receiver Any object to be converted to JSON
 * @return JSON string representation of the object
 *
 * @see createPrettyGson for the pretty-printing configuration
 */
fun Any.toJson2(): String {
    // Gson exceptions propagate to the caller here.
    return createPrettyGson().toJson(this)
}

/**
 * The bridge's Gson, for reading JSON.
 */
val gson: Gson by lazy { createGsonBuilder().create() }

/**
 * The functions above under the object name their callers use.
 */
object GsonUtils {
    fun gson(): Gson = com.ixsafen.rtnblazesdk.utils.parsing.gson

    fun createPrettyGson(): Gson = com.ixsafen.rtnblazesdk.utils.parsing.createPrettyGson()

    fun toJsonFromReadableMap(map: ReadableMap): String = map.toJsonFromReadableMap()

    fun toJsonOrNull(value: Any): String? = value.toJsonOrNull()

    fun toJson2(value: Any): String = value.toJson2()
}
