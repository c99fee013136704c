/*
 * Drives the logging settings page of LogActivity and checks what reaches XRayPlugin's settings: a
 * notification switch, a memory log level, a remote-logging PIN that is sent to the Receiver and
 * turns remote logging on, and the button that turns it off again. open starts the app, builds the
 * activity and moves the pager to its fourth page. It then idles the main looper so the page's
 * views exist before a test looks them up. The last test calls normalizeZappUrl directly.
 */
package com.calletro.plugin.xray.ui

import Receiver
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.viewpager.widget.ViewPager
import app.xray.res.XrayViewResourceIds
import com.calletro.plugin.xray.XRayPlugin
import com.calletro.xray.core.LogLevel
import com.ixvotro.dicemobile.host.AndroidStart
import com.ixvotro.dicemobile.host.firstDescendant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ralriza.normalizeZappUrl

@RunWith(RobolectricTestRunner::class)
class SettingsLoggingFragmentTest {
    private fun open(): LogActivity {
        val app = RuntimeEnvironment.getApplication()
        AndroidStart.createProviders(app)
        val activity = Robolectric.buildActivity(LogActivity::class.java, Intent().setClassName(app, LogActivity::class.java.name))
            .setup().get()
        // the logging page is the last one
        activity.findViewById<ViewPager>(XrayViewResourceIds.pager)!!.currentItem = 3
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun aSwitchAndALogLevelChangedThereAreSavedInTheSettings() {
        val activity = open()
        activity.findViewById<SwitchCompat>(XrayViewResourceIds.switchNotification)!!.isChecked = true
        // Each change is followed by idling the main looper, so pending main-thread work runs
        // before settings are read.
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<Spinner>(XrayViewResourceIds.cbMemoryLogLevel)!!.setSelection(1)
        shadowOf(Looper.getMainLooper()).idle()

        val settings = XRayPlugin.getInstance()!!.settings
        assertEquals(true, settings.notification)
        // Spinner position 1 maps to LogLevel.entries[1].
        assertEquals(LogLevel.entries[1], settings.memoryLogLevel.level)
    }

    @Test
    fun aPinTheProvisioningAcceptsTurnsRemoteLoggingOnAndTheButtonTurnsItOff() {
        val receiver = Receiver.start(8090)
        try {
            val activity = open()
            val button = activity.findViewById<Button>(XrayViewResourceIds.btnRemoteLog)!!
            button.performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.window!!.decorView.firstDescendant(EditText::class.java)!!.setText("4321")
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // Waits up to ten seconds, sleeping and idling the main looper, for the activation to
            // set remoteLogzId. The request must have carried the PIN, and the button must then
            // read Turn off.
            val end = System.currentTimeMillis() + 10_000
            while (XRayPlugin.getInstance()!!.settings.remoteLogzId == null && System.currentTimeMillis() < end) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
            assertTrue(Receiver.received.any { it[0] == "/apps/bucket_activations" && it[1].contains("\"pin\":\"4321\"") })
            assertEquals("Turn off", button.text.toString())

            // A second click on the same button clears both the id and the token.
            button.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertNull(XRayPlugin.getInstance()!!.settings.remoteLogzId)
            assertNull(XRayPlugin.getInstance()!!.settings.remoteLogzToken)
        } finally {
            receiver.stop(0)
            Receiver.received.clear()
        }
    }

    @Test
    fun aZappLogAddressGetsAProtocolAndATrailingSlashUnlessItIsAWebSocket() {
        assertEquals("http://logs.local:9000/", normalizeZappUrl("logs.local:9000"))
        assertEquals("https://logs.local/", normalizeZappUrl("https://logs.local/"))
        assertEquals("wss://logs.local", normalizeZappUrl("wss://logs.local"))
    }
}
