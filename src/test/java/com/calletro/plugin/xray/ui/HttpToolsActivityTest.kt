/*
 * Opens HttpToolsActivity after an app start and types redirect rules into its text box. Each rule
 * is a regex and a replacement separated by a space. A rule that does not compile disables Apply
 * and shows an error naming its line. A valid rule hides the error, and Apply saves the text as
 * the redirect debug feature.
 */
package com.calletro.plugin.xray.ui

import android.content.Intent
import android.view.View
import android.widget.EditText
import app.xray.res.XrayViewResourceIds
import com.calletro.debugging.DebugFeatures
import com.ixvotro.dicemobile.host.AndroidStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HttpToolsActivityTest {
    @Test
    fun rulesAreValidatedAsTheyAreTypedAndSavedWithApply() {
        val app = RuntimeEnvironment.getApplication()
        AndroidStart.createProviders(app)
        val activity = Robolectric.buildActivity(
            HttpToolsActivity::class.java, Intent().setClassName(app, HttpToolsActivity::class.java.name)
        ).setup().get()
        val rules = activity.findViewById<EditText>(XrayViewResourceIds.ed_redirects)!!
        val apply = activity.findViewById<View>(XrayViewResourceIds.btn_apply)!!
        val errors = activity.findViewById<android.widget.TextView>(XrayViewResourceIds.lbl_errors)!!

        // The unclosed group makes rule L0, the first line, invalid.
        rules.setText("^(a\$ b")
        assertFalse(apply.isEnabled)
        assertEquals(View.VISIBLE, errors.visibility)
        assertTrue(errors.text.toString(), errors.text.startsWith("L0: Error in rule '^(a\$ b'"))

        rules.setText("^(.*)/a\\.json\$ \$1/b.json")
        assertTrue(apply.isEnabled)
        assertEquals(View.GONE, errors.visibility)
        apply.performClick()
        // The text is stored exactly as typed, escapes included.
        assertEquals("^(.*)/a\\.json\$ \$1/b.json", DebugFeatures.getStringValue("redirect"))
    }
}
