package com.calletro.plugin.xray.ui

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.xray.res.XrayLayoutResourceIds
import com.calletro.identityservice.UUIDUtil
import com.calletro.plugin.xray.XRayPlugin
import com.calletro.plugin.xray.remoteprovision.IZapp
import com.calletro.util.APLogger
import com.calletro.util.AppData
import com.google.gson.JsonObject
import com.ixvotro.dicemobile.R
import java.io.IOException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * X-Ray's screens, a page each, as its layout lists them.
 */
class LogActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(XrayLayoutResourceIds.xray_activity_main)
    }

    /**
     * Turns remote logging on with the PIN of a log bucket: the remote provisioning activates the
     * bucket for this device (its UUID) and answers the bucket's id and token, which the settings
     * keep. A PIN it refuses, or a provisioning it can't reach, leaves remote logging off.
     */
    fun applyPin(pin: String) {
        val plugin = XRayPlugin.getInstance() ?: return
        val zapp = Retrofit.Builder()
            .baseUrl(AppData.getProperty(PROVISIONING_PROPERTY, IZapp.BUCKET_URL))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(IZapp::class.java)
        val activation = JsonObject().apply {
            addProperty("pin", pin)
            addProperty("uuid", UUIDUtil.getUUID())
        }
        Thread {
            val bucket = try {
                zapp.activateBucket(activation).execute().takeIf { it.isSuccessful }?.body()
            } catch (e: IOException) {
                APLogger.error(TAG, "Remote provisioning failed", e)
                null
            }
            val id = bucket?.get("id")?.takeIf { it.isJsonPrimitive }?.asString
            val token = bucket?.get("token")?.takeIf { it.isJsonPrimitive }?.asString
            runOnUiThread {
                if (id.isNullOrEmpty()) {
                    Toast.makeText(this, R.string.xray_msg_pin_refused, Toast.LENGTH_LONG).show()
                } else {
                    val settings = plugin.settings
                    settings.remoteLogzId = id
                    settings.remoteLogzToken = token
                    plugin.saveSettings(settings)
                    Toast.makeText(this, R.string.xray_msg_pin_applied, Toast.LENGTH_LONG).show()
                }
            }
        }.start()
    }

    companion object {
        private const val TAG = "LogActivity"

        /** The app property that names the remote provisioning's address, else [IZapp.BUCKET_URL]. */
        private const val PROVISIONING_PROPERTY = "remote_provisioning_url"
    }
}
