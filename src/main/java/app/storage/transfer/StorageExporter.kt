package app.storage.transfer

import com.calletro.storage.api.IStorage
import com.calletro.storage.api.Storages
import com.calletro.util.APLogger
import com.calletro.util.AppContext
import com.calletro.util.OSUtil

/**
 * Steps to export storage:
 * 1. Create exporter
 * 2. Call methods to add required storage subset
 * 3. Use [buildExportMap] method to get resulting value
 *
 *
 * Exporter will log an error if there will be an attempt to use not registered storage or namespace
 * Caller is responsible for making any additional transformation of the map
 */
class StorageExporter {
    private val tag = "Exporter"

    /**
     * Nested map of storage key to namespace to item to value, with every value kept as its
     * toString() text. Repeated export calls merge into it, and a later call overwrites an item
     * already exported under the same key.
     */
    private val storageData = mutableMapOf<String, MutableMap<String, MutableMap<String, String>>>()

    /**
     * Export all reigstered storages
     */
    fun exportAll(): app.storage.transfer.StorageExporter = apply {
        // Keys come from the same registry that findStorage reads, so every key here resolves.
        Storages.getStorages().keys.forEach { exportStorage(it) }
    }

    /**
     * Export single item from storage
     */
    fun exportItem(item: String, namespace: String, storage: String): app.storage.transfer.StorageExporter =
        apply {
            val storageRef = findStorage(storage) ?: return this
            val namespaceRef = storageRef.getNamespace(namespace)
            if (namespaceRef == null) {
                APLogger.error(tag, "Namespace $namespace does not exist")
                return this
            }

            // The return exits exportItem itself, because apply is inline. The item is then
            // skipped, but the error is logged.
            val value = namespaceRef[item] ?: return this.also {
                APLogger.error(tag, "Item $namespace.$item does not exist")
            }

            // Entries are created only after every lookup has succeeded, so a missing storage,
            // namespace or item leaves no empty entry in the result.
            val storageToExport = getOrCreateStorage(storage)
            val namespaceToExport = getOrCreateNamespace(storageToExport, namespace)
            namespaceToExport[item] = value.toString()
        }

    /**
     * Export single namespace
     */
    fun exportNamespace(namespace: String, storage: String): app.storage.transfer.StorageExporter =
        apply {
            val storageRef = findStorage(storage) ?: return this
            val namespaceRef = storageRef.getNamespace(namespace)
            if (namespaceRef == null) {
                APLogger.error(tag, "Namespace $namespace does not exist")
                return this
            }

            val storageToExport = getOrCreateStorage(storage)
            copyNamespace(storageRef, storageToExport, namespace)
        }

    /**
     * Export specific storage
     */
    fun exportStorage(storage: String): app.storage.transfer.StorageExporter = apply {
        val storageRef = findStorage(storage) ?: return this
        val storageToExport = getOrCreateStorage(storage)
        storageRef.namespaces.forEach { namespace ->
            copyNamespace(storageRef, storageToExport, namespace)
        }
    }

    /**
     * Export storage data into Map
     */
    fun buildExportMap(): Map<String, Map<String, Any>> {
        // The "storages" value is this exporter's own map, not a copy, so export calls made
        // afterwards also change a map that was already returned.
        return mapOf("source" to buildAppInfo(), "storages" to storageData)
    }

    /**
     * Get required storage based on key
     * Will log an error if there is no storage with such key registered
     */
    private fun findStorage(key: String): IStorage? {
        val found = Storages.getStorages()[key]
        if (found == null) {
            APLogger.error(tag, "Storage $key does not exists")
        }

        return found
    }

    /**
     * Get required storage or create new one
     */
    private fun getOrCreateStorage(key: String): MutableMap<String, MutableMap<String, String>> {
        return storageData.getOrPut(key) { mutableMapOf() }
    }

    private fun getOrCreateNamespace(
        storageRoot: MutableMap<String, MutableMap<String, String>>,
        namespace: String
    ): MutableMap<String, String> {
        return storageRoot.getOrPut(namespace) { mutableMapOf() }
    }

    /**
     * Copy data from the storage namespace into the exported namespace
     */
    private fun copyNamespace(
        storage: IStorage,
        storageRoot: MutableMap<String, MutableMap<String, String>>,
        namespace: String
    ) {
        // The namespace entry is created before the lookup. If getNamespace returns null, the
        // namespace still appears, as an empty map.
        val namespaceToExport = getOrCreateNamespace(storageRoot, namespace)
        storage.getNamespace(namespace)?.forEach {
            namespaceToExport[it.key] = it.value.toString()
        }
    }

    /**
     * Create export data description
     */
    private fun buildAppInfo(): Map<String, String> {
        // Built anew on each call. importWithConfirm compares "bundleIdentifier" with the running
        // app's package name.
        return mapOf(
            "bundleIdentifier" to OSUtil.getPackageName(),
            "appVersion" to OSUtil.getAppVersion(AppContext.get()),
            "bundleName" to OSUtil.getApplicationName(),
            "appBuild" to OSUtil.getAppVersionCode(AppContext.get()).toString()
        )
    }
}
