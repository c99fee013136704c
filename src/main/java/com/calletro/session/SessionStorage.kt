/*
 * Keeps session values in a ConcurrentHashMap of namespaces, so they last only as long as the
 * process. Each write or removal posts KeyChanged or KeyRemoved on the StorageEvents/session
 * topic, and notifyChange posts a snapshot of the default namespace on the same topic. Until init
 * runs, platform and sessionId read as null.
 */
package com.calletro.session

import android.content.Context
import com.calletro.eventbus.EventBus
import com.calletro.storage.api.IStorage
import com.calletro.storage.api.Storages
import com.calletro.storage.api.events.KeyChanged
import com.calletro.storage.api.events.KeyRemoved
import com.calletro.util.APLogger
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * The storage of this run of the app, in memory. [init] starts it with the platform and a new
 * session id.
 */
object SessionStorage {
    private const val TAG = "SessionStorage"
    /**
     * Matches the topic Storages documents for the session type: "StorageEvents/" plus its id.
     */
    private const val TOPIC = "StorageEvents/session"
    private val storage = Storage()

    @JvmStatic
    fun init(context: Context) {
        // Registered before the first keys are set, so the storage is already listed in Storages
        // when their events go out.
        Storages.register(Storages.StorageType.session, storage)
        set("platform", "android")
        set("sessionId", UUID.randomUUID().toString())
        APLogger.info(TAG, "Session storage opened for ${context.packageName}: ${storage.getNamespace(IStorage.DEFAULT_NAMESPACE)}")
    }

    /** Sets [key]; a null value removes it. */
    @JvmStatic
    @JvmOverloads
    fun set(key: String, value: String?, namespace: String = IStorage.DEFAULT_NAMESPACE) {
        if (value == null) remove(key, namespace) else storage.set(key, value, namespace)
    }

    @JvmStatic
    @JvmOverloads
    fun get(key: String, namespace: String = IStorage.DEFAULT_NAMESPACE): String? = storage.get(key, namespace)

    @JvmStatic
    @JvmOverloads
    fun remove(key: String, namespace: String = IStorage.DEFAULT_NAMESPACE) = storage.remove(key, namespace)

    /** Tells readers that the session changed: its default namespace goes out on the event bus. */
    @JvmStatic
    fun notifyChange() {
        // Subscribers on this topic get a Map here, alongside KeyChanged and KeyRemoved; an empty
        // namespace posts an empty map.
        EventBus.get().post(TOPIC, storage.getNamespace(IStorage.DEFAULT_NAMESPACE).orEmpty())
    }

    private class Storage : IStorage {
        private val values = ConcurrentHashMap<String, MutableMap<String, String>>()

        override val namespaces: Set<String> get() = values.keys.toSet()

        override fun get(key: String, namespace: String): String? = values[namespace]?.get(key)

        override fun set(key: String, value: String, namespace: String) = set(mapOf(key to value), namespace)

        override fun set(entries: Map<String, String>, namespace: String) {
            // An empty map neither creates the namespace nor posts events; otherwise one
            // KeyChanged goes out per key, after all the keys are stored.
            if (entries.isEmpty()) return
            values.getOrPut(namespace) { ConcurrentHashMap() }.putAll(entries)
            entries.keys.forEach { EventBus.get().post(TOPIC, KeyChanged(namespace, it)) }
        }

        override fun remove(key: String, namespace: String) {
            values[namespace]?.remove(key)
            // Posted even when the key or namespace was absent.
            EventBus.get().post(TOPIC, KeyRemoved(namespace, key))
        }

        /**
         * Returns a copy, so callers can't change stored values through it; an emptied namespace
         * reports null.
         */
        override fun getNamespace(namespace: String): Map<String, String>? = values[namespace]?.toMap()?.takeIf { it.isNotEmpty() }

        override fun removeNamespace(namespace: String) {
            values.remove(namespace)?.keys?.forEach { EventBus.get().post(TOPIC, KeyRemoved(namespace, it)) }
        }
    }
}
