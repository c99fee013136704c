package com.calletro.plugin.xray.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.xray.res.XrayLayoutResourceIds

/**
 * X-Ray's screens, a page each, as its layout lists them.
 */
class LogActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(XrayLayoutResourceIds.xray_activity_main)
    }
}
