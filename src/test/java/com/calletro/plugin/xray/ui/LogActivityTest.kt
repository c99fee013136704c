/*
 * Logs a network request through APLogger, opens LogActivity and checks the event log page. The
 * line appears in the list, only the CURL action applies to that event, and running it shows a
 * dialog with the curl command. The event is taken from the in-memory sink's store, the last one
 * with that message. A final step checks that ChangeDomainAction appends a redirect rule on a new
 * line.
 */
package com.calletro.plugin.xray.ui

import android.content.Intent
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import app.xray.res.XrayViewResourceIds
import androidx.appcompat.app.AlertDialog
import app.debug.tools.ChangeDomainAction
import app.xray.registry.SinkRegistry
import app.xray.sinks.InMemorySink
import com.calletro.debugging.DebugFeatures
import com.calletro.plugin.xray.ui.fragments.EventLogFragmentEx
import com.calletro.util.APLogger
import com.ixvotro.dicemobile.host.AndroidStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LogActivityTest {
    @Test
    fun theEventLogListsTheAppsEventsAndCopiesARequestAsCurl() {
        val app = RuntimeEnvironment.getApplication()
        AndroidStart.createProviders(app)
        // Logged at debug level with url, method and requestHeaders data; the list line below ends
        // with the level, tag and message.
        APLogger.getLogger().debug(
            "NetworkRequestLogger", "GET http://example.com/a",
            mapOf("url" to "http://example.com/a", "method" to "GET", "requestHeaders" to mapOf("Accept" to listOf("it's"))),
        )
        val activity = Robolectric.buildActivity(LogActivity::class.java, Intent().setClassName(app, LogActivity::class.java.name))
            .setup().get()
        // The pager's second child is the event list.
        val list = activity.findViewById<ViewGroup>(XrayViewResourceIds.pager)!!.getChildAt(1) as ListView
        val lines = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        assertTrue(lines.toString(), lines.any { it.endsWith("DEBUG NetworkRequestLogger: GET http://example.com/a") })

        val fragment = activity.supportFragmentManager.findFragmentById(XrayViewResourceIds.events_fragment) as EventLogFragmentEx
        val event = (SinkRegistry.get().getSink("in_memory_sink") as InMemorySink).eventStore().snapshot()
            .last { it.message == "GET http://example.com/a" }
        val applicable = fragment.eventActions().filter { it.isApplicable(event) }.map { it.name() }
        assertEquals(listOf("CURL"), applicable)

        fragment.eventActions().first().apply(event)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The header value goes in single quotes, so the apostrophe in it's is written as '\''
        // (close, escaped quote, reopen); the command ends with a space.
        assertEquals("curl -X GET 'http://example.com/a' -H 'Accept: it'\\''s' ", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())

        DebugFeatures.setStringValue("redirect", "a b")
        ChangeDomainAction.appendRedirectRule("c d")
        // The new rule is joined to the existing text with a newline.
        assertEquals("a b\nc d", DebugFeatures.getStringValue("redirect"))
    }
}
