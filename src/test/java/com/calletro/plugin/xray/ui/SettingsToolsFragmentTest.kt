/*
 * Runs LogActivity's debug tools settings screen under Robolectric in one pass, with the app
 * marked debuggable. It turns the MCP switch on and then off, checking the plugin's server state
 * and the URL label each time. It then flips a registered feature flag's switch and clicks the
 * HTTP tools button. All steps share the one activity, so the flag and button checks run after the
 * server has been stopped again.
 */
package com.calletro.plugin.xray.ui

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.xray.res.XrayViewResourceIds
import com.calletro.debugging.DebugFeatures
import com.calletro.plugin.xray.XRayPlugin
import com.ixvotro.dicemobile.host.AndroidStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsToolsFragmentTest {
    @Test
    fun inDebugModeTheMcpSwitchRunsTheServerAndShowsItsUrl() {
        val app = RuntimeEnvironment.getApplication()
        // Adding FLAG_DEBUGGABLE before the activity is built puts the screen in the debug mode
        // the test relies on, with the MCP container expected visible.
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        AndroidStart.createProviders(app)
        // The flag is registered before setup, and its switch is looked up in the feature flags
        // list afterwards.
        DebugFeatures.registerFeatureFlag(DebugFeatures.FeatureFlag("demo_flag", "Demo", "A demo flag", false))
        val activity = Robolectric.buildActivity(LogActivity::class.java, Intent().setClassName(app, LogActivity::class.java.name))
            .setup().get()

        val mcp = activity.findViewById<SwitchCompat>(XrayViewResourceIds.switchMcpServer)!!
        val url = activity.findViewById<TextView>(XrayViewResourceIds.txtMcpServerUrl)!!
        assertEquals(View.VISIBLE, activity.findViewById<View>(XrayViewResourceIds.cnt_mcp)!!.visibility)
        mcp.isChecked = true
        // The finally unchecks the switch even when an assertion fails, so the server does not
        // keep running into the checks below.
        try {
            assertTrue(XRayPlugin.getInstance()!!.isMcpServerRunning())
            assertEquals(View.VISIBLE, url.visibility)
            assertTrue(url.text.toString(), url.text.startsWith("Listening on http://127.0.0.1:11434"))
        } finally {
            mcp.isChecked = false
        }
        assertFalse(XRayPlugin.getInstance()!!.isMcpServerRunning())
        assertEquals(View.GONE, url.visibility)

        val flags = activity.findViewById<LinearLayout>(XrayViewResourceIds.cnt_feature_flags)!!
        // single throws unless exactly one switch among the list's children has the text
        // demo_flag; children that are not switches are dropped first.
        val demo = (0 until flags.childCount).map(flags::getChildAt).filterIsInstance<SwitchCompat>().single { it.text == "demo_flag" }
        demo.isChecked = true
        assertTrue(DebugFeatures.isFeatureFlagEnabled("demo_flag"))

        activity.findViewById<View>(XrayViewResourceIds.btn_dbg_http_tools)!!.performClick()
        // The started intent is read from the shadow's queue, so the click must have started
        // HttpToolsActivity and nothing before it.
        assertEquals(HttpToolsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
