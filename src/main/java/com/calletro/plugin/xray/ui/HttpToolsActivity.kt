/*
 * Shows the HTTP tools layout in an activity with an up button in the action bar; pressing it
 * finishes the activity.
 */
package com.calletro.plugin.xray.ui

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import app.xray.res.XrayLayoutResourceIds

class HttpToolsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(XrayLayoutResourceIds.xray_activity_http_tools)

        // supportActionBar is null when the theme has no action bar, so the up button appears only
        // if one exists.
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
    }
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            finish()
            return true
        }
        // Every menu item other than home goes to the default handling.
        return super.onOptionsItemSelected(menuItem)
    }
}
