/*
 * Each namespace lives in its own private preferences file, named from the storage type and the
 * namespace, and an index file's string set lists the namespaces. Writes, removals and clears keep
 * the index current and post KeyChanged or KeyRemoved on StorageEvents/ plus the type id. Edits
 * use apply(), which updates the in-memory preferences at once and writes to disk later.
 */
package com.calletro.storage

import android.content.Context
import android.content.SharedPreferences
import com.calletro.eventbus.EventBus
import com.calletro.storage.api.IStorage
import com.calletro.storage.api.Storages
import com.calletro.storage.api.events.KeyChanged
import com.calletro.storage.api.events.KeyRemoved

/**
 * The local storage on SharedPreferences: one preferences file a namespace, and one that lists
 * the namespaces that hold keys.
 */
open class SharedPreferencesRepository(
    private val context: Context,
    private val type: Storages.StorageType = Storages.StorageType.local,
) : IStorage {
    /**
     * Example: for the local type the index is the file local_storage, and namespace calletro.v2
     * lives in local_storage.calletro.v2; the secure subclass uses secure_storage instead.
     */
    private val index: SharedPreferences = preferences("")

    private fun preferences(namespace: String): SharedPreferences =
        context.getSharedPreferences("${type.id}_storage$namespace", Context.MODE_PRIVATE)

    private fun namespace(namespace: String) = preferences(".$namespace")

    /**
     * getStringSet's result must not be modified, so it is copied with toSet.
     */
    override val namespaces: Set<String>
        get() = index.getStringSet(NAMESPACES, emptySet())!!.toSet()

    override fun get(key: String, namespace: String): String? = namespace(namespace).getString(key, null)

    override fun set(key: String, value: String, namespace: String) = set(mapOf(key to value), namespace)

    override fun set(entries: Map<String, String>, namespace: String) {
        if (entries.isEmpty()) return
        // The namespace is indexed before its keys are written, and the set union leaves a
        // namespace that is already listed unchanged.
        index.edit().putStringSet(NAMESPACES, namespaces + namespace).apply()
        namespace(namespace).edit().apply { entries.forEach { (k, v) -> putString(k, v) } }.apply()
        entries.keys.forEach { EventBus.get().post(topic, KeyChanged(namespace, it)) }
    }

    override fun remove(key: String, namespace: String) {
        namespace(namespace).edit().remove(key).apply()
        // Reads back through apply()'s in-memory update, so the index drops the namespace as soon
        // as its last key goes.
        if (namespace(namespace).all.isEmpty()) {
            index.edit().putStringSet(NAMESPACES, namespaces - namespace).apply()
        }
        EventBus.get().post(topic, KeyRemoved(namespace, key))
    }

    override fun getNamespace(namespace: String): Map<String, String>? =
        namespace(namespace).all.mapValues { it.value.toString() }.takeIf { it.isNotEmpty() }

    override fun removeNamespace(namespace: String) {
        // Keys are captured before clearing, so each one can still be reported as removed.
        val keys = namespace(namespace).all.keys
        namespace(namespace).edit().clear().apply()
        index.edit().putStringSet(NAMESPACES, namespaces - namespace).apply()
        keys.forEach { EventBus.get().post(topic, KeyRemoved(namespace, it)) }
    }

    private val topic get() = "StorageEvents/" + type.id

    companion object {
        private const val NAMESPACES = "namespaces"
    }
}
