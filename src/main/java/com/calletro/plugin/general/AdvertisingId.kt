/*
 * Reads the device advertising identifier at startup and publishes it to session storage, or
 * removes it when configuration turns collection off. setPluginModel must run before
 * executeOnStartup for the configured flag to take effect. On the Google store the lookup runs on
 * an IO coroutine, so the hook listener hears it has finished before the ID arrives. On the Amazon
 * store the ID is read synchronously from secure settings. Both paths skip storing when the user
 * has limited ad tracking, and each store or removal is followed by a change notification.
 */
package com.calletro.plugin.general

import android.content.Context
import android.provider.Settings
import com.calletro.plugin_manager.GenericPluginI
import com.calletro.plugin_manager.Plugin
import com.calletro.plugin_manager.hook.ApplicationLoaderHookUpI
import com.calletro.plugin_manager.hook.HookListener
import com.calletro.session.SessionStorage
import com.calletro.util.APLogger
import com.calletro.util.AppData
import com.calletro.util.StringUtil
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AdvertisingId : GenericPluginI, ApplicationLoaderHookUpI {

    /**
     * Defaults to true, so collection happens unless a non-empty plugin configuration says
     * otherwise.
     */
    private var collectionEnabled = true

    companion object {
        const val TAG = "AdvertisingId"
    }

    override fun setPluginConfigurationParams(configurationParams: MutableMap<Any, Any>?) {
        /* NO OP */
    }

    override fun setPluginModel(plugin: Plugin) {
        val configuration = plugin.configuration
        if (configuration != null && !configuration.isEmpty) {
            val collectionEnabled: String? = configuration["adid_collection_enabled"]?.asString
            // A non-empty configuration without the key, or with a value StringUtil reads as
            // false, disables collection; a null or empty configuration leaves the current value.
            this.collectionEnabled = collectionEnabled != null && StringUtil.booleanValue(collectionEnabled)
        }
    }

    override fun executeOnStartup(context: Context, listener: HookListener) {
        if (collectionEnabled) {
            APLogger.info(TAG, "Advertising Id collection plugin is enabled")
            when (AppData.getApplicationStore()) {
                AppData.ApplicationStore.android ->
                    requestGoogleAdvertisingId(context)
                AppData.ApplicationStore.amazon ->
                    loadFromSettings(context)
                else ->
                    APLogger.error(TAG, "Unsupported store ${AppData.getApplicationStore()}")
            }
        } else {
            APLogger.warn(TAG, "Advertising Id collection plugin was disabled after build")
            // Clears any previously stored identifier under the same key storeAdvertisingId
            // writes, then notifies observers.
            SessionStorage.remove("advertisingIdentifier")
            SessionStorage.notifyChange()
        }

        // Runs right after dispatching, so on the Google path the coroutine may still be running
        // when the hook reports completion.
        listener.onHookFinished()
    }

    override fun executeOnApplicationReady(context: Context, listener: HookListener) {
        // NO OP
        listener.onHookFinished()
    }

    private fun requestGoogleAdvertisingId(
        context: Context
    ) {
        // getAdvertisingIdInfo blocks and must not run on the main thread; this job is not tied to
        // any lifecycle or cancelled anywhere.
        GlobalScope.launch(Dispatchers.IO) {
            loadFromGoogleServices(context)
        }
    }

    private fun loadFromGoogleServices(context: Context) {
        try {
            AdvertisingIdClient.getAdvertisingIdInfo(context).apply {
                when {
                    // Limited tracking takes priority even when an id is present; a null id with
                    // tracking allowed stores nothing.
                    isLimitAdTrackingEnabled ->
                        APLogger.info(TAG, "User enabled limited ad tracking")
                    id != null ->
                        storeAdvertisingId(id)
                }
            }
        } catch (ex: Exception) {
            APLogger.error(TAG, "Failed to obtain Advertising Id", ex)
        }
    }

    private fun loadFromSettings(context: Context) {
        try {
            with(context.contentResolver) {
                // getInt without a default throws SettingNotFoundException when the key is absent,
                // handled below; only 0 means tracking is not limited.
                if (0 == Settings.Secure.getInt(this, "limit_ad_tracking")) {
                    // get the Advertising Id
                    val advertisingId =
                        Settings.Secure.getString(this, "advertising_id")
                    if (advertisingId != null) {
                        storeAdvertisingId(advertisingId)
                    } else {
                        APLogger.warn(TAG, "No advertising ID found")
                    }
                } else {
                    // user has turned on "Limit Ad Tracking" setting
                    APLogger.info(TAG, "User enabled limited ad tracking")
                }
            }
        } catch (e: Settings.SettingNotFoundException) {
            APLogger.error(TAG, "Failed to obtain Advertising Id", e)
        }
    }

    private fun storeAdvertisingId(advertisingId: String?) {
        SessionStorage.set("advertisingIdentifier", advertisingId)
        SessionStorage.notifyChange()
        APLogger.info(TAG, "Advertising Id $advertisingId")
    }
}
