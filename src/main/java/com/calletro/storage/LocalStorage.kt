/*
 * Registers the local and secure storages with Storages, with shortcuts to the local one only; the
 * secure one is reached through Storages.
 */
package com.calletro.storage

import com.calletro.storage.api.IStorage
import com.calletro.storage.api.Storages
import com.calletro.util.APLogger

/**
 * The app's persistent storages: the local one, which [get], [set] and [remove] use, and the
 * secure one.
 */
object LocalStorage {
    private const val TAG = "LocalStorage"
    /**
     * Calling get, set or remove before init throws UninitializedPropertyAccessException.
     */
    private lateinit var local: IStorage

    @JvmStatic
    fun init(local: IStorage, secure: IStorage) {
        // A second init replaces both registrations.
        this.local = local
        Storages.register(Storages.StorageType.local, local)
        Storages.register(Storages.StorageType.secure, secure)
        APLogger.info(TAG, "Local storage opened with namespaces ${local.namespaces}, secure storage with ${secure.namespaces}")
    }

    @JvmStatic
    @JvmOverloads
    fun get(key: String, namespace: String = IStorage.DEFAULT_NAMESPACE): String? = local.get(key, namespace)

    @JvmStatic
    @JvmOverloads
    fun set(key: String, value: String, namespace: String = IStorage.DEFAULT_NAMESPACE) = local.set(key, value, namespace)

    /**
     * Unlike get and set, namespace has no default here.
     */
    @JvmStatic
    fun remove(key: String, namespace: String) = local.remove(key, namespace)
}
