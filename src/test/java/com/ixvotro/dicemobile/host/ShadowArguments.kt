package com.ixvotro.dicemobile.host

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * React Native's maps and arrays are native (WritableNativeMap), and its native libraries don't
 * run on the JVM: under the host, Arguments hands out React Native's own Java-only ones.
 */
@Implements(Arguments::class)
class ShadowArguments {
    companion object {
        @JvmStatic
        @Implementation
        fun createMap(): WritableMap = JavaOnlyMap()

        @JvmStatic
        @Implementation
        fun createArray(): WritableArray = JavaOnlyArray()
    }
}

/**
 * Loading NativeArray or NativeMap, which the bridge's classes name, would load React Native's
 * native library: under the host, they load without it.
 */
@Implements(className = "com.facebook.react.bridge.NativeArray")
class ShadowNativeArray {
    companion object {
        @JvmStatic
        @Implementation
        @Suppress("FunctionName")
        fun __staticInitializer__() = Unit
    }
}

@Implements(className = "com.facebook.react.bridge.NativeMap")
class ShadowNativeMap {
    companion object {
        @JvmStatic
        @Implementation
        @Suppress("FunctionName")
        fun __staticInitializer__() = Unit
    }
}

/**
 * React Native's native map, which modules may build directly: under the host its entries live
 * in a Java map.
 */
@Implements(className = "com.facebook.react.bridge.ReadableNativeMap")
open class ShadowReadableNativeMap {
    val entries = JavaOnlyMap()

    @Implementation
    fun toHashMap(): HashMap<String, Any?> = entries.toHashMap()

    companion object {
        @JvmStatic
        @Implementation
        @Suppress("FunctionName")
        fun __staticInitializer__() = Unit
    }
}

@Implements(className = "com.facebook.react.bridge.WritableNativeMap")
class ShadowWritableNativeMap : ShadowReadableNativeMap() {
    @Implementation
    @Suppress("FunctionName")
    fun __constructor__() = Unit

    @Implementation
    fun putString(key: String, value: String?) = entries.putString(key, value)

    companion object {
        @JvmStatic
        @Implementation
        @Suppress("FunctionName")
        fun __staticInitializer__() = Unit
    }
}
