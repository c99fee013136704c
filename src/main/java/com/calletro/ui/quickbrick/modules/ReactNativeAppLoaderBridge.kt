/*
 * A React Native module through which JavaScript reads layout-related JSON files and switches the
 * active layout. getFile maps a string key to RequestedFileType and answers a few types directly.
 * The rest go to fetchByType, which derives a URL and cache key from the active layout id, and
 * then to fetchFile, which serves from LoaderCache when offline or fetches on the IO dispatcher
 * when online. switchLayout downloads the new layout, its optional presets mapping and its cell
 * styles concurrently, and writes the new id to SessionStorage only when all of them succeed.
 * Layout ids come from session storage first, then local storage, then an app property.
 */
package com.calletro.ui.quickbrick.modules

import com.calletro.loader.LoaderCache
import com.calletro.plugin_manager.PluginManager
import com.calletro.session.SessionStorage
import com.calletro.storage.LocalStorage
import com.calletro.ui.loaders.AppDataLoader
import com.calletro.util.APConnectivity
import com.calletro.util.APLogger
import com.calletro.util.AppData
import com.calletro.zapp.model.APAppMetaData
import com.calletro.zapp.quickbrick.loader.DataLoader
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class ReactNativeAppLoaderBridge(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    companion object {
        private const val TAG = "AppLoaderBridge"

        private const val NAME = "AppLoaderBridge"

        const val KEY_STYLES_TYPE = "styles"
        const val KEY_LAYOUT_TYPE = "layout"
        const val KEY_PLUGIN_CONFIGURATIONS_TYPE = "pluginConfigurations"
        const val KEY_PRESETS_MAPPING_TYPE = "presetsMapping"
        const val KEY_CELL_STYLES_TYPE = "cellStyles"
        const val KEY_REMOTE_CONFIGURATION_TYPE = "remoteConfigurations"
        const val KEY_PIPES_ENDPOINT_TYPE = "pipesEndpoints"
    }

    override fun getName(): String {
        return NAME
    }

    /**
     * Each key is the exact string JavaScript passes as `type`; fromKeyToType matches
     * case-sensitively, so "layout" gives Layout while "Layout" or an unknown key gives null.
     */
    enum class RequestedFileType(val key: String) {
        Layout(key = KEY_LAYOUT_TYPE),
        CellStyles(key = KEY_CELL_STYLES_TYPE),
        PresetsMapping(key = KEY_PRESETS_MAPPING_TYPE),
        PluginConfigurations(key = KEY_PLUGIN_CONFIGURATIONS_TYPE),
        RemoteConfiguration(key = KEY_REMOTE_CONFIGURATION_TYPE),
        PipesEndpoint(key = KEY_PIPES_ENDPOINT_TYPE),
        Styles(key = KEY_STYLES_TYPE);

        companion object {
            fun fromKeyToType(key: String): RequestedFileType? {
                return values().find { it.key == key }
            }
        }
    }

    @ReactMethod
    fun switchLayout(layoutId: String, options: ReadableMap? = null, promise: Promise) {
        fetchNewLayoutFiles(layoutId, promise)
    }

    @ReactMethod
    fun getCurrentLayoutId(promise: Promise) {
        // May resolve null when neither session nor local storage holds an id.
        promise.resolve(getCurrentLayoutIdFromStorage())
    }

    @ReactMethod
    fun getDefaultLayoutId(promise: Promise) {
        promise.resolve(getDefaultLayoutIdFromStorage())
    }

    @ReactMethod
    fun getFile(type: String, options: ReadableMap? = null, promise: Promise) {
        val requestedFileType = RequestedFileType.fromKeyToType(type)
        if (requestedFileType == null) {
            val errorMessage = "Requested type $type is not supported or missing"

            APLogger.error(TAG, errorMessage)
            promise.reject(TAG, errorMessage)
            return
        }

        // Layout, CellStyles, PresetsMapping and PipesEndpoint go to the network path through the
        // else branch.
        when (requestedFileType) {
            RequestedFileType.PluginConfigurations -> {
                return promise.resolve(PluginManager.getInstance().configurationsJson)
            }
            RequestedFileType.RemoteConfiguration -> {
                // The in-memory remote configuration is preferred, and the network is used only
                // when it is null or empty.
                val remoteConfigurationJson = AppData.getRemoteConfigurationJson()
                if (remoteConfigurationJson.isNullOrEmpty() == false) {
                    return promise.resolve(remoteConfigurationJson)
                }

                fetchByType(requestedFileType, promise)
            }
            RequestedFileType.Styles -> {
                val errorMessage = "Requested type $type is deprecated, returning empty data"

                APLogger.error(TAG, errorMessage)
                // Resolves with an empty JSON object rather than rejecting, so callers still
                // receive parseable data.
                promise.resolve("{}")
            }
            else -> {
                fetchByType(requestedFileType, promise)
            }
        }
    }

    /**
     * Builds the URL and cache key for a type, then hands off to fetchFile. The layout-dependent
     * keys are fixed strings, so one cache entry per type is shared by whichever layout is active.
     */
    private fun fetchByType(requestedFileType: RequestedFileType, promise: Promise) {
        val url: String?
        var key: String? = null
        when (requestedFileType) {
            RequestedFileType.Layout -> {
                val layoutId = getActiveLayoutId()
                key = "default_layout_id_layout"
                url = AppDataLoader.getLayoutJsonUrl(layoutId)
            }
            RequestedFileType.CellStyles -> {
                val layoutId = getActiveLayoutId()
                key = "default_layout_id_cell_style"
                url = APAppMetaData.buildCellStylesUrl(layoutId)
            }
            RequestedFileType.PresetsMapping -> {
                key = "default_layout_id_presets_mapping"

                val cached = LoaderCache.default.getCached("default_layout_id_presets_mapping")
                // An entry with etag "dummy" marks a layout that has no presets mapping; its
                // stored value is resolved without any network call, even when online.
                if (cached != null && cached.etag == "dummy") {
                    APLogger.debug(TAG, "Dummy preset mapping found, layout does not have one, returning empty value")
                    return promise.resolve(cached.value)
                }

                url = APAppMetaData.buildPresetsMappingUrl(getActiveLayoutId())
            }
            RequestedFileType.RemoteConfiguration -> url = DataLoader.remoteConfigurationUrl
            // apply sets the key to "endpoints" and still yields the URL. RemoteConfiguration
            // leaves key null, so the URL itself becomes its cache key below.
            RequestedFileType.PipesEndpoint -> url = APAppMetaData.buildPipesEndpointUrl("endpoints.json")
                .apply { key = "endpoints" }

            else -> {
                val errorMessage = "requested type $requestedFileType should not be fetched after launch"

                APLogger.error(TAG, errorMessage)
                return promise.reject(TAG, errorMessage)
            }
        }

        // Any type reaching this line has assigned url, and the `!!` asserts it is non-null.
        fetchFile(url!!, promise, key ?: url)
    }

    private fun fetchFile(url: String, promise: Promise, key: String) {
        // Offline requests only consult the cache under the same key fetch uses, and reject when
        // nothing is stored.
        if (APConnectivity.isConnected(reactApplicationContext).not()) {
            val cached = LoaderCache.default.getCached(key)

            if (cached == null) {
                val errorMessage = "No cached file found for $key and no internet connection"
                APLogger.error(TAG, errorMessage)
                promise.reject(TAG, errorMessage)
                return
            }

            APLogger.debug(TAG, "Returning cached file for $key")
            promise.resolve(cached.value)
            return
        }

        // Runs the download off the calling thread. An empty fetched value rejects just as an
        // exception does, but only the exception path attaches the cause.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                coroutineScope {
                    val result = LoaderCache.default.fetch(url, key)
                    if (result.value.isEmpty()) {
                        val errorMessage = "not possible to get requested file for url $url"
                        APLogger.error(TAG, errorMessage)
                        promise.reject(TAG, errorMessage)
                    } else {
                        promise.resolve(result.value)
                    }
                }
            } catch (e: Exception) {
                val errorMessage = "Failed to get requested file for url $url"
                APLogger.error(TAG, errorMessage, e)
                promise.reject(TAG, errorMessage, e)
            }
        }
    }

    private fun fetchNewLayoutFiles(layoutId: String, promise: Promise) {
        APLogger.info(TAG, "Layout switch requested: $layoutId")

        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Shared by both async children and only ever set to false, so a single failed or
                // empty file makes the whole switch reject.
                var isAllSucceed = true

                coroutineScope {
                    val layoutJson = async {
                        val layoutJson = AppDataLoader.loadLayoutJson(layoutId)
                        if (layoutJson.isNotEmpty()) {
                            // Layout loaded, check if it needs new presets_mapping
                            if (AppDataLoader.hasPresetComponent(JSONObject(layoutJson))) {
                                APLogger.debug(TAG, "Layout has super component, loading presets mapping")
                                val presetsMappingJson = AppDataLoader.loadPresetsMappingJson(layoutId)
                                if (presetsMappingJson.isNullOrEmpty()) {
                                    APLogger.error(TAG, "Failed to load switched presets_mapping.json")
                                    isAllSucceed = false
                                }
                            }
                        } else {
                            APLogger.error(TAG, "Failed to load switched layout.json")
                            isAllSucceed = false
                        }
                    }

                    val cellStylesJson = async {
                        val cellStylesJson = AppDataLoader.loadCellStylesJson(layoutId)
                        if (cellStylesJson.isEmpty()) {
                            APLogger.error(TAG, "Failed to load switched cell_styles.json")
                            isAllSucceed = false
                        }
                    }

                    // coroutineScope waits for both downloads. An exception in one cancels the
                    // other and lands in the catch below.
                    awaitAll(layoutJson, cellStylesJson)
                }

                if (isAllSucceed) {
                    // Both ids are written only after every file loaded, so a failed switch leaves
                    // the previous active layout in place.
                    SessionStorage.set("rivers_configuration_id", layoutId)
                    SessionStorage.set("active_layout_id", layoutId)
                    APLogger.info(TAG, "Switched layout to $layoutId")
                    promise.resolve(true)
                } else {
                    promise.reject(TAG, "Failed to get switched layout files for layoutId $layoutId")
                }
            } catch (e: Exception) {
                val errorMessage = "Failed to get switched layout files for layoutId $layoutId"

                APLogger.error(TAG, errorMessage, e)
                promise.reject(TAG, errorMessage, e)
            }
        }
    }

    /**
     * Unlike the storage getters, this skips empty strings. For example, session "" with local
     * "abc" gives "abc", and with both missing or empty the riversConfigurationId property is
     * used.
     */
    private fun getActiveLayoutId(): String? {
        return getCurrentLayoutIdFromStorage()?.takeIf { it.isNotEmpty() }
                ?: getDefaultLayoutIdFromStorage()?.takeIf { it.isNotEmpty() }
                ?: AppData.getProperty("riversConfigurationId")
    }

    private fun getCurrentLayoutIdFromStorage(): String? {
        // `?:` reacts only to null, so an empty session value is returned as is rather than
        // falling back to the default.
        return SessionStorage.get("active_layout_id")
                ?: getDefaultLayoutIdFromStorage()
    }

    private fun getDefaultLayoutIdFromStorage(): String? {
        val layoutIdFromStorage = LocalStorage.get("default_layout_id")
        // Both branches return the same value; a missing or empty id only adds an error log, and
        // callers still receive null or "".
        return if (layoutIdFromStorage.isNullOrEmpty()) {
            APLogger.error(TAG, "default_layout_id key is not in local storage, please update app in Zapp")
            layoutIdFromStorage
        } else {
            layoutIdFromStorage
        }
    }
}
