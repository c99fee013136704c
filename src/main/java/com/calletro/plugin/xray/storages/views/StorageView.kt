/*
 * Shows one IStorage as its namespaces in sorted order, each with its entries sorted by key, and
 * wires popup menus that export, delete or edit. bind must run first, because it sets the lateinit
 * fields that the menus and showNamespaces read. After each delete or edit, showNamespaces
 * rebuilds the whole list from the storage's current contents.
 */
package com.calletro.plugin.xray.storages.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.storage.transfer.StorageExporter
import app.storage.transfer.inflate
import app.storage.transfer.showPopupMenu
import app.xray.res.XrayLayoutResourceIds
import app.xray.res.XrayMenuResourceIds
import app.xray.res.XrayViewResourceIds
import com.calletro.storage.api.IStorage

/**
 * One storage on the storages screen: its namespaces and their entries, with their actions
 * (export; delete a namespace; change or delete an entry).
 */
class StorageView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Set only by bind; reading any of these before bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var id: String
    private lateinit var storage: IStorage
    private lateinit var importExport: IImportExport

    fun bind(id: String, storage: IStorage, importExport: IImportExport) {
        this.id = id
        this.storage = storage
        this.importExport = importExport
        findViewById<TextView>(XrayViewResourceIds.lbl_title)!!.text = id
        // This menu checks no item id, so every item it offers exports the whole storage.
        findViewById<View>(XrayViewResourceIds.btn_actions)!!.setOnClickListener { v ->
            v.showPopupMenu(XrayMenuResourceIds.xray_menu_storage_actions) {
                importExport.askExport { StorageExporter().exportStorage(id).buildExportMap() }
                true
            }
        }
        showNamespaces()
    }

    private fun showNamespaces() {
        val container = findViewById<ViewGroup>(XrayViewResourceIds.cnt_namespaces)!!
        // Without this, each redraw would add a second copy of every namespace below the first.
        container.removeAllViews()
        val inflater = LayoutInflater.from(context)
        // Sorting keeps the order of namespaces stable across redraws, whatever order the storage
        // returns them in.
        storage.namespaces.sorted().forEach { namespace ->
            inflater.inflate<LinearLayout>(XrayLayoutResourceIds.xray_view_namespace_container, container) { view ->
                view.findViewById<TextView>(XrayViewResourceIds.lbl_title)!!.text = namespace
                view.findViewById<View>(XrayViewResourceIds.btn_actions)!!.setOnClickListener { v ->
                    v.showPopupMenu(XrayMenuResourceIds.xray_menu_namespace_actions) { item ->
                        when (item.itemId) {
                            XrayViewResourceIds.action_export ->
                                importExport.askExport { StorageExporter().exportNamespace(namespace, id).buildExportMap() }
                            // Redraws after the removal so the namespace disappears; the listener
                            // returns true for every item, including ids it doesn't match.
                            XrayViewResourceIds.action_delete -> storage.removeNamespace(namespace).also { showNamespaces() }
                        }
                        true
                    }
                }
                val entries = view.findViewById<ViewGroup>(XrayViewResourceIds.cnt_entries)!!
                /**
                 * A namespace for which the storage returns null is shown with no entries; keys
                 * appear in natural string order, so "b", "a" shows as "a", "b".
                 */
                storage.getNamespace(namespace).orEmpty().toSortedMap().forEach { (key, value) ->
                    inflater.inflate<LinearLayout>(XrayLayoutResourceIds.xray_view_storage_item, entries) { item ->
                        item.findViewById<TextView>(XrayViewResourceIds.lbl_title)!!.text = key
                        item.findViewById<TextView>(XrayViewResourceIds.lbl_value)!!.text = value
                        item.findViewById<View>(XrayViewResourceIds.btn_actions)!!.setOnClickListener { v ->
                            v.showPopupMenu(XrayMenuResourceIds.xray_menu_item_actions) { action ->
                                when (action.itemId) {
                                    // The dialog starts from the value captured when the row was
                                    // drawn, even if the storage has changed since.
                                    XrayViewResourceIds.action_change -> change(namespace, key, value)
                                    XrayViewResourceIds.action_delete -> storage.remove(key, namespace).also { showNamespaces() }
                                }
                                true
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The dialog title is namespace.key; OK stores the edited text as it stands, even if empty,
     * and Cancel changes nothing.
     */
    private fun change(namespace: String, key: String, value: String) {
        val input = EditText(context).apply { setText(value) }
        AlertDialog.Builder(context)
            .setTitle("$namespace.$key")
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                storage.set(key, input.text.toString(), namespace)
                // Redraws so the row shows the value just stored.
                showNamespaces()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
