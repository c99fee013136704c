package com.calletro.storage.api

/**
 * A key-value storage of strings, in namespaces.
 */
interface IStorage {
    fun get(key: String, namespace: String = DEFAULT_NAMESPACE): String?

    fun set(key: String, value: String, namespace: String = DEFAULT_NAMESPACE)

    fun set(entries: Map<String, String>, namespace: String)

    fun remove(key: String, namespace: String)

    val namespaces: Set<String>

    /** The namespace's entries, or null when it holds none. */
    fun getNamespace(namespace: String): Map<String, String>?

    fun removeNamespace(namespace: String)

    companion object {
        const val DEFAULT_NAMESPACE = "calletro.v2"
    }
}
