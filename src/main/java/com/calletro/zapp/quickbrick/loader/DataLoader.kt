/*
 * Fetches the remote configuration and the plugin configuration in parallel on the IO dispatcher,
 * stores them through AppData and PluginManager, and reports to an optional delegate. initialize
 * wraps this work in a Completable and sets up LoaderCache before either fetch runs. Once both
 * fetches finish, app data is persisted and the delegate receives the parsed remote configuration.
 * Errors are logged, and the Completable still completes.
 */
package com.calletro.zapp.quickbrick.loader

import android.content.Context

import io.reactivex.Completable

import com.calletro.loader.LoaderCache
import com.calletro.plugin_manager.PluginManager
import com.calletro.util.APConnectivity
import com.calletro.util.APLogger
import com.calletro.util.AppData
import com.calletro.util.LocalizationHelper
import com.calletro.zapp.model.APAppMetaData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import org.json.JSONObject

object DataLoader {
    interface IDataLoaderDelegate {
        fun onStart()
        fun onRemoteConfigurationAvailable(remoteConfig: JSONObject)
    }

    const val GENERAL_SETTINGS_KEY = "general_settings"
    const val LAYOUT_ID_TABLET_KEY = "tablet_layout_id"
    const val LAYOUT_ID_MOBILE_KEY = "layout_id"

    @JvmStatic
    val remoteConfigurationUrl: String
        get() {
            return APAppMetaData.buildUrl(
                "remote_configurations",
                "remote_configurations.json"
            )
        }

    @JvmStatic
    val pluginsUrl: String
        get() {
            return APAppMetaData.buildUrl(
                "plugin_configurations",
                "plugin_configurations.json"
            )
        }

    @JvmStatic
    @JvmOverloads
    fun initialize(context: Context, delegate: IDataLoaderDelegate? = null): Completable {
        // With no connectivity nothing is fetched and neither delegate callback runs.
        if (!APConnectivity.isConnected(context)) {
            return Completable.complete()
        }

        val applicationContext = context.applicationContext

        return Completable.create { b ->
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    LoaderCache.default.initialize()

                    coroutineScope {
                        // awaitAll keeps argument order, so results[0] is the remote
                        // configuration; onStart runs alongside the fetches, not before them.
                        val results = awaitAll(
                            async { loadRemoteConfiguration() },
                            async { loadPluginConfigurations() },
                            async { delegate?.onStart() }
                        )

                        AppData.persistAppData(applicationContext)

                        delegate?.onRemoteConfigurationAvailable(results[0] as JSONObject)
                    }
                } catch (e: Throwable) {
                    APLogger.error("DataLoader", "DataLoader initialize error", e)
                }

                // Reached after both success and a caught error, so this emitter signals only
                // completion.
                b.onComplete()
            }
        }
    }

    private fun loadPluginConfigurations() {
        val pluginsUrl = pluginsUrl
        val jsonResult = LoaderCache.default.fetch(pluginsUrl, pluginsUrl)

        // Only the first component of the fetch result is used, as the plugin JSON text.
        val (pluginsJson) = jsonResult
        PluginManager.getInstance().setRemotePluginConfiguration(pluginsJson)

        // Runs after the plugin configuration is set, so the default_theme lookup sees the newly
        // loaded plugins; without that plugin, localization stays unchanged.
        applyDefaultThemeLocalization()
    }

    private fun applyDefaultThemeLocalization() {
        PluginManager.getInstance().getPlugin("default_theme")
            ?.let { AppData.setAppLocalization(LocalizationHelper.fromPlugin(it)) }
    }

    private fun loadRemoteConfiguration(): JSONObject {
        val remoteConfigUrl = remoteConfigurationUrl
        val jsonResult = LoaderCache.default.fetch(remoteConfigUrl, remoteConfigUrl)

        val (remoteJson) = jsonResult

        APLogger.getLogger().debug(
            "DataLoader", "remote_configurations data loaded",
            mapOf("url" to remoteConfigUrl, "json" to remoteJson)
        )

        AppData.setRemoteConfigurationJson(remoteJson)

        val remoteConfigJson = JSONObject(remoteJson)
        loadAvailableLocalizations(remoteConfigJson)

        return remoteConfigJson
    }

    private fun loadAvailableLocalizations(remoteConfigJson: JSONObject) {
        // A missing "localizations" key throws here; the exception reaches the catch in
        // initialize, so onRemoteConfigurationAvailable is skipped.
        val localizationJson = remoteConfigJson.getJSONObject("localizations")
        // Only the language keys are kept, e.g. {"en":{...},"fr":{...}} gives [en, fr].
        val languageCodes = localizationJson.keys()
            .asSequence()
            .toList()

        AppData.setAvailableLocalizations(languageCodes)
    }
}
