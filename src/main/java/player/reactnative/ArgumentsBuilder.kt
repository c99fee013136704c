/*
 * Collects values into one React Native WritableMap through chained put calls, each of which
 * returns this same builder.
 */
package player.reactnative

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap

/**
 * Helper builder of [WritableMap] instances
 */
class ArgumentsBuilder {
    val arguments = Arguments.createMap()

    /**
     * Hands back the live map rather than a copy, so puts made after build still change what the
     * caller holds.
     */
    fun build(): WritableMap = arguments

    fun putArray(key: String, value: WritableArray) = apply { arguments.putArray(key, value) }
    fun putBoolean(key: String, value: Boolean) = apply { arguments.putBoolean(key, value) }
    fun putDouble(key: String, value: Double) = apply { arguments.putDouble(key, value) }
    fun putInt(key: String, value: Int) = apply { arguments.putInt(key, value) }
    fun putString(key: String, value: String) = apply { arguments.putString(key, value) }
}
