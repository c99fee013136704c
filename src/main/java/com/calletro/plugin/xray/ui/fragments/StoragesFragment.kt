/*
 * Lists every registered storage as its own bound view and offers export and import of storage
 * contents through an actions popup menu. Export goes through askExport, which asks whether to
 * save to a file or copy to the clipboard and only then calls the supplied exporter, serializing
 * its map to JSON. Import launches a file picker with the fragment as the result target.
 * onActivityResult then parses the chosen file as a JSON object and hands it to the importer's
 * confirmation step.
 */
package com.calletro.plugin.xray.ui.fragments

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.xray.res.XrayLayoutResourceIds
import app.xray.res.XrayMenuResourceIds
import app.xray.res.XrayStringResourceIds
import app.xray.res.XrayViewResourceIds
import sharedres.ShareEventIds
import sharedres.ShareTargetIds
import sharedres.TagIds
import com.calletro.plugin.xray.storages.views.IImportExport
import com.calletro.plugin.xray.storages.views.StorageView
import com.calletro.storage.api.Storages
import org.json.JSONException
import org.json.JSONObject
import app.storage.transfer.FilePicker
import app.storage.transfer.StorageExporter
import app.storage.transfer.StorageImporter
import app.storage.transfer.StorageJson
import app.storage.transfer.inflate
import app.storage.transfer.showPopupMenu
import java.util.concurrent.atomic.AtomicInteger

/**
 * The fragment is its own IImportExport, and it is passed as such to each storage view.
 */
class StoragesFragment : Fragment(), IImportExport {

    companion object {
        fun create() = StoragesFragment()

        @JvmStatic
        fun newInstance(): StoragesFragment = create()
    }

    /**
     * The exporter runs only after the user picks a target: the positive button saves the JSON to
     * a file and the negative button copies it to the clipboard. Cancel has no listener, so
     * nothing is built.
     */
    override fun askExport(exporter: () -> Map<String, Any>) {
        val activity = requireActivity()

        // Index of the selected share events type
        val progressBuilders = AtomicInteger(0)
        val shareTypeListener = DialogInterface.OnClickListener {
            dialog, which ->
            val storage = exporter()
            val json = StorageJson.getGson().toJson(storage)

            if (DialogInterface.BUTTON_POSITIVE == which) {
                StorageJson.saveToFile(activity, json)
            }
            else {
                StorageJson.copyToClipboard(activity, json)
            }
        }

        AlertDialog.Builder(activity)
            .setTitle(getString(XrayStringResourceIds.xray_dlg_title_share))
            .setPositiveButton(ShareTargetIds.xray_btn_share_target_file, shareTypeListener)
            .setNegativeButton(XrayStringResourceIds.xray_btn_share_target_clipboard, shareTypeListener)
            .setNeutralButton(android.R.string.cancel, null)
            .setSingleChoiceItems(
                ShareEventIds.xray_share_events_type, 0
            ) { dialog, which ->
                progressBuilders.set(which)
            }
            .show()
    }

    fun startExport() {
        askExport {
            // Builds one map covering all storages for askExport to serialize.
            val storages = StorageExporter().exportAll().buildExportMap()
            storages
        }
    }

    fun startImport() {
        val activity = requireActivity()
        FilePicker.pickFile(activity, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on results the file picker recognizes as its own pick; any other result passes
        // through after the superclass call.
        if (FilePicker.isPickResult(requestCode, resultCode)) {
            val json = FilePicker.readText(requireContext(), data!!)
            // A file that is not valid JSON shows the parser's message in a toast and returns
            // before any import.
            val obj = try {
                JSONObject(json)
            } catch (e: JSONException) {
                Toast.makeText(requireContext(), e.message, Toast.LENGTH_LONG).show()
                return
            }
            // The import call is passed as a callback to importWithConfirm rather than run
            // directly; `import` is backtick-quoted because it is a Kotlin keyword.
            StorageImporter.importWithConfirm(requireActivity(), obj) {
                StorageImporter.`import`(obj)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(XrayLayoutResourceIds.xray_fragment_storages, container, false)
        view.setTag(TagIds.fragment_title_tag, "Storages")

        // Each storage gets its own inflated container view, bound to the storage's id, the
        // storage itself and this fragment as its IImportExport.
        view.findViewById<LinearLayout?>(XrayViewResourceIds.cnt_storages)?.let { container ->
            Storages.getStorages().forEach {
                (id, storage) ->
                inflater.inflate(XrayLayoutResourceIds.xray_view_storage_container, container) { storageView: StorageView ->
                    storageView.bind(id, storage, this )
                }
            }
        }

        // The actions button opens the storages menu, whose item clicks are routed to
        // onMenuItemClick.
        view.findViewById<ImageButton?>(XrayViewResourceIds.btn_actions)?.let {
            it.setOnClickListener { v ->
                v.showPopupMenu(XrayMenuResourceIds.xray_menu_storages_actions, this::onMenuItemClick)
            }
        }

        return view
    }

    fun onMenuItemClick(item: MenuItem?): Boolean {
        // Returns true for every item, including a null item or an unrecognized id, so the click
        // is always consumed.
        when (item?.itemId) {
            XrayViewResourceIds.action_export -> startExport()
            XrayViewResourceIds.action_import -> startImport()
        }
        return true
    }
}
