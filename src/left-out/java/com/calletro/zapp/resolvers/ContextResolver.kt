/*
 * Resolves "ctx" properties to stored string values. A composite key is split into a namespace and
 * a key. The key is looked up first in SessionStorage and then in LocalStorage.
 */
package com.calletro.zapp.resolvers

import com.calletro.session.SessionStorage
import com.calletro.storage.LocalStorage
import com.calletro.util.APLogger
import mapping.StorageMapping

internal object ContextResolver {
    /**
     * Only the prefix "ctx" is registered here, and it forwards to the storage lookup.
     */
    private val resolvers = mapOf<String, IResolver>(
        "ctx" to IResolver { property, required -> resolveProperty(property, required) },
    )

    private fun resolveProperty(property: String, required: Boolean): String? {
        return resolveStorageParameter(property, required)
    }

    /**
     * As a fun interface, a lambda can serve as a resolver, as in the map above.
     */
    fun interface IResolver {
        fun resolve(property: String, required: Boolean): String?
    }

    fun resolveMapping(
        mapping: StorageMapping,
        resolvers: Map<String, IResolver>? = null,
        required: Boolean = true
    ): String? {
        // Mapping resolution is unsupported here: this always fails with a NullPointerException
        resolvers!!
        throw NullPointerException()
    }

    /**
     * Splits at the first dot only, so "a.b.c" gives namespace "a" and key "b.c". Without a dot,
     * the key is looked up in "calletro.v2".
     */
    private fun resolveStorageParameter(compositeKey: String, required: Boolean): String? {
        val keyIndex = compositeKey.indexOf(".")
        val (namespace, key) = when {
            // With no dot, the namespace stays null and the whole string is the key. For example,
            // "token" gives key "token".
            keyIndex == -1 -> null to compositeKey
            else -> {
                // A leading dot gives an empty namespace, not null. So ".x" looks up key "x" in
                // namespace "" rather than in the default.
                compositeKey.substring(0, keyIndex) to compositeKey.substring(keyIndex + 1)
            }
        }

        // A session value takes precedence. LocalStorage is consulted only when the session lookup
        // gives null.
        return when (val sessionValue = SessionStorage.get(key, namespace ?: "calletro.v2")) {
            null -> when (val localValue = LocalStorage.get(key, namespace ?: "calletro.v2")) {
                null -> when {
                    // A required miss is logged, but null is returned in both branches.
                    required -> {
                        APLogger.error("ContextResolver", "Failed to resolve storage parameter $compositeKey")

                        null
                    }

                    else -> null
                }

                else -> localValue
            }
            else -> sessionValue
        }
    }
}
