/*
 * Collects named OkHttp interceptors at runtime and injects them into client builders while a
 * debug feature flag is on. Loading the object registers that flag, off by default. add stores
 * each name once, and taking a snapshot for a builder marks that a client exists, so later
 * additions only log a warning because clients already built keep their old list.
 */
package com.calletro.debugging.network

import com.calletro.debugging.DebugFeatures
import com.calletro.util.APLogger

import okhttp3.Interceptor
import okhttp3.OkHttpClient

object DynamicInterceptors {
    @JvmField
    val interceptors = mutableMapOf<String, Interceptor>()
    @JvmField
    var clientsCreated = false

    init {
        DebugFeatures.registerFeatureFlag(
                DebugFeatures.FeatureFlag(
                        EnableHttpInterceptors,
                        "DynamicInterceptors",
                        "Enable dynamic http request interceptors injection (requires restart)",
                        false
                )
        )
    }

    @JvmStatic
    fun add(name: String, interceptor: Interceptor) = synchronized(interceptors) {
        if (name !in interceptors) {
            interceptors[name] = interceptor
            if (clientsCreated) {
                APLogger.warn(
                        "DynamicInterceptors",
                        "Dynamic OkHttp interceptor added after at least one OkHttp client was created. " +
                                "Existing OkHttp clients will not use new interceptor."
                )
            }
        } else {
            APLogger.error(
                    "DynamicInterceptors",
                    "Attempt to register HTTP interceptor $name multiply times"
            )
        }
    }

    @JvmStatic
    fun addDynamicInterceptors(builder: OkHttpClient.Builder) {
        if (isEnabled()) {
            // Interceptors are appended in the map's insertion order, after any the builder
            // already holds.
            getDynamicInterceptors().forEach(builder::addInterceptor)
        }
    }

    @JvmStatic
    fun getDynamicInterceptors(): List<Interceptor> = synchronized(interceptors) {
        clientsCreated = true
        interceptors.values.toList()
    }

    @JvmStatic
    fun isEnabled() = DebugFeatures.isFeatureFlagEnabled(EnableHttpInterceptors)

    const val EnableHttpInterceptors = "enable_http_interceptors"
}
