package com.calletro.storage.api

/**
 * The app's storages by type id. A storage posts each change on the event bus topic
 * "StorageEvents/" + its type id, as [com.calletro.storage.api.events.KeyChanged] or
 * [com.calletro.storage.api.events.KeyRemoved].
 */
object Storages {
    enum class StorageType(val id: String) {
        local("local"),
        secure("secure"),
        session("session"),
    }

    private val storages = linkedMapOf<String, IStorage>()

    @JvmStatic
    fun getStorages(): Map<String, IStorage> = storages

    fun register(type: StorageType, storage: IStorage) {
        storages[type.id] = storage
    }
}
