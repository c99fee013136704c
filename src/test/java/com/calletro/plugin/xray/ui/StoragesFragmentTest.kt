/*
 * Checks the storages fragment inside LogActivity from end to end. A value written to LocalStorage
 * must appear in the fragment's list. Exporting through the confirmation dialog must write a
 * storages_ JSON file that holds the value. Importing that JSON after the key is removed must
 * bring the value back. Each dialog step is followed by idling the main looper, because the dialog
 * and the file write happen in posted work.
 */
package com.calletro.plugin.xray.ui

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.storage.transfer.StorageImporter
import app.xray.res.XrayViewResourceIds
import com.calletro.plugin.xray.ui.fragments.StoragesFragment
import com.calletro.storage.LocalStorage
import com.ixvotro.dicemobile.host.AndroidStart
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class StoragesFragmentTest {
    /**
     * Collects every TextView's text depth first under a view; a TextView matches before
     * ViewGroup, and any other view adds nothing, so an empty layout gives an empty list.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun storagesAreListedAndExportedToAFileThatImportsBack() {
        val app = RuntimeEnvironment.getApplication()
        AndroidStart.createProviders(app)
        // Without a namespace the key lands in calletro.v2, which is the namespace the export and
        // the remove below name.
        LocalStorage.set("greeting", "hello")
        val activity = Robolectric.buildActivity(LogActivity::class.java, Intent().setClassName(app, LogActivity::class.java.name))
            .setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(XrayViewResourceIds.storages_fragment) as StoragesFragment
        val shown = texts(fragment.requireView().findViewById<ViewGroup>(XrayViewResourceIds.cnt_storages)!!)
        // The list must show the three storage names, the namespace, the key and its value;
        // containsAll ignores order and any extra rows.
        assertTrue(shown.toString(), shown.containsAll(listOf("local", "secure", "session", "calletro.v2", "greeting", "hello")))

        fragment.startExport()
        // Idling lets the posted dialog show before it is fetched as the latest one.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // getExternalFilesDir can return null, which listOfNotNull drops, so the export is
        // searched in whichever folders exist; single needs exactly one storages_ file across
        // them.
        val file = listOfNotNull(app.getExternalFilesDir(null), app.filesDir).flatMap { it.listFiles().orEmpty().toList() }
            .single { it.name.startsWith("storages_") }
        val exported = JSONObject(file.readText())
        assertEquals("hello", exported.getJSONObject("storages").getJSONObject("local").getJSONObject("calletro.v2").getString("greeting"))

        // Removing the key proves that the later get reads what the import restored, not the value
        // left from before.
        LocalStorage.remove("greeting", "calletro.v2")
        assertNull(LocalStorage.get("greeting"))
        StorageImporter.`import`(exported)
        assertEquals("hello", LocalStorage.get("greeting"))
    }
}
