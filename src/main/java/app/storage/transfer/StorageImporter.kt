/*
 * Writes values from an exported JSON document back into the storages registered with Storages.
 * The document must hold a "storages" object keyed by storage, then by namespace, then by item.
 * import walks each storage in that object through importStorage, and importNamespace handles a
 * single namespace; both find their section through getStorageData and log and return when a
 * storage or section is missing. In patch mode, values are set over the existing ones; otherwise
 * each imported namespace is removed before its values are written. importWithConfirm compares the
 * file's source bundle with the running app and asks the user before running the given action if
 * they differ.
 */
package app.storage.transfer

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.calletro.storage.api.IStorage
import com.calletro.storage.api.Storages
import com.calletro.util.APLogger
import com.calletro.util.OSUtil
import org.json.JSONException
import org.json.JSONObject
import sharedres.ShareTargetIds

/**
 * Helps with importing massive, namespace, single item imports for registered [IStorage] instances
 */
object StorageImporter {

    /**
     * Import storage data into app
     * @param patch - Optional parameter, if enabled app will add values to storage instead of replace
     * By default it enabled
     */
    fun import(data: JSONObject, patch: Boolean = true) {
        val storages: JSONObject? = data.optJSONObject("storages")
        if (storages == null) {
            APLogger.error("Importer", "Storages data is missing")
            return
        }

        // Storage keys come from the file, so keys that are not registered are logged and skipped
        // inside importStorage, and the loop goes on.
        for (storage in storages.keys()) {
            importStorage(data, storage, patch)
        }
    }

    /**
     * Import namespace data into app
     * @param patch - Optional parameter, if enabled app will add values to storage instead of replace
     * By default it enabled
     */
    @Throws(JSONException::class)
    fun importNamespace(
        data: JSONObject, storage: String, namespace: String, patch: Boolean = true
    ) {
        val storageRef = Storages.getStorages()[storage]
        if (storageRef == null) {
            APLogger.error("Importer", "Storage $storage not registered")
            return
        }
        val storageData = getStorageData(data, storage) ?: return
        val namespaceData = storageData.optJSONObject(namespace)
        if (namespaceData == null) {
            APLogger.error(
                "Importer",
                "Namespace $namespace is not present in imported file in storage $storage"
            )
            return
        }

        // Without patch, the namespace is cleared so that keys missing from the file do not
        // survive. With patch, existing keys that the file lacks are kept.
        if (!patch) {
            storageRef.removeNamespace(namespace)
        }

        namespaceData.keys().forEach {
            // Each value is stored as a string, so numbers and booleans in the file arrive in
            // their text form.
            storageRef.set(it, namespaceData.getString(it), namespace)
        }
    }

    fun importStorage(data: JSONObject, storage: String, patch: Boolean = true) {
        val storageRef = Storages.getStorages()[storage]
        if (storageRef == null) {
            APLogger.error("Importer", "Storage $storage not registered")
            return
        }

        val storageData = getStorageData(data, storage) ?: return
        storageData.keys().forEach {
            // Removal happens only for namespaces present in the file, so namespaces that exist in
            // the storage but not in the file stay untouched even without patch.
            if (!patch) {
                storageRef.removeNamespace(it)
            }

            // getJSONObject throws JSONException when a namespace entry is not an object, which
            // stops the storages still left in the loop.
            val namespace = storageData.getJSONObject(it)
            namespace.keys().forEach { key ->
                storageRef.set(key, namespace.getString(key), it)
            }
        }
    }

    private fun getStorageData(data: JSONObject, storageKey: String): JSONObject? {
        val storages: JSONObject = data.optJSONObject("storages") ?: run {
            APLogger.error("Importer", "Storages data is missing")
            return null
        }

        return storages.optJSONObject(storageKey) ?: run {
            APLogger.error("Importer", "Storage $storageKey data is missing")
            return null
        }
    }

    @Throws(JSONException::class)
    fun importWithConfirm(activity: Activity, json: JSONObject, function: () -> Unit) {
        val source = json.optJSONObject("source")
        if (source != null) {
            // getString throws JSONException if the source object lacks bundleIdentifier. With no
            // source object at all, the check is skipped and function runs at once.
            val jsonBundle = source.getString("bundleIdentifier")
            if (jsonBundle != OSUtil.getPackageName()) {
                AlertDialog.Builder(activity).setTitle("Application mismatch")

                    .setMessage("You are importing data for bundle $jsonBundle " + "while app bundle id is ${OSUtil.getPackageName()}. " + "Please make sure if its a correct file before proceeding")

                    .setPositiveButton(ShareTargetIds.xray_btn_share_target_file) { _, _ ->
                        function()
                    }.setNegativeButton(android.R.string.cancel, null).show()
                // On a mismatch, function runs only from the positive button, and cancel closes
                // the dialog without importing.
                return
            }
        }

        function()
    }
}
