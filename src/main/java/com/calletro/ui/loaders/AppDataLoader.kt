/*
 * Fetches the app's layout, cell-styles, presets-mapping and endpoints JSON through
 * LoaderCache.default under fixed cache keys, so they are cached before screens are built.
 * DataLoader gets a LayoutLoader delegate. Its onStart caches the endpoints. Its
 * onRemoteConfigurationAvailable picks a layout id with selectDefaultLayout, then fetches that
 * layout, its cell styles and its presets mapping in parallel. When no id is found, a fallback
 * reads the default layout file and takes the id from it. verifyData later checks that the
 * required keys have cached entries; choosing a layout also writes its id to LocalStorage and
 * SessionStorage.
 */
package com.calletro.ui.loaders

import android.content.Context
import com.calletro.loader.LoaderCache
import com.calletro.session.SessionStorage
import com.calletro.storage.LocalStorage
import com.calletro.util.APLogger
import com.calletro.util.AppData
import com.calletro.util.OSUtil
import com.calletro.util.exception.APException
import com.calletro.zapp.model.APAppMetaData
import com.calletro.zapp.quickbrick.loader.DataLoader
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject

object AppDataLoader {
    private const val TAG: String = "AppDataLoader"

    const val CACHE_KEY_LAYOUT: String = "default_layout_id_layout"
    const val CACHE_KEY_CELL_STYLES: String = "default_layout_id_cell_style"
    const val CACHE_KEY_ENDPOINTS: String = "endpoints"
    const val CACHE_KEY_PRESETS_MAPPING: String = "default_layout_id_presets_mapping"
    const val DUMMY_ETAG: String = "dummy"
    private const val LAYOUT_PRESET_MAPPING_MOBILE_URL_KEY: String = "presets_mapping_json_url"
    private const val LAYOUT_PRESET_MAPPING_TABLET_URL_KEY: String = "tablet_presets_mapping_json_url"
    private const val DEFAULT_TABLET_LAYOUT: String = "tablet_layout"
    private const val DEFAULT_MOBILE_LAYOUT: String = "layout"

    /**
     * Keys that verifyData demands; the presets mapping is left out because it may be missing or
     * cached only as an empty "{}" placeholder.
     */
    private val requiredFiles = setOf(
        CACHE_KEY_LAYOUT,
        CACHE_KEY_CELL_STYLES,
        CACHE_KEY_ENDPOINTS,
    )

    /**
     * Tests each element as a JSONObject in index order and stops at the first match; an empty
     * array gives false, and getJSONObject throws if an element is not an object.
     */
    private fun JSONArray.any(action: (JSONObject) -> Boolean): Boolean {
        for (i in 0 until length()) {
            val item = getJSONObject(i)
            if (action(item)) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun initialize(context: Context) = DataLoader.initialize(
        context,
        LayoutLoader()
    )

    /**
     * Returns the body (first component) of the fetch result; nothing here catches a failed fetch,
     * so it reaches the caller.
     */
    fun loadCellStylesJson(id: String): String {
        val cellStylesPath = APAppMetaData.buildCellStylesUrl(id)
        return LoaderCache.default.fetch(cellStylesPath, CACHE_KEY_CELL_STYLES).component1()
    }

    /**
     * With no argument, getLayoutJsonUrl falls back to the tablet or mobile default file.
     */
    fun loadLayoutJson(defaultLayout: String? = null): String {
        val layoutPath = getLayoutJsonUrl(defaultLayout)
        return LoaderCache.default.fetch(layoutPath, CACHE_KEY_LAYOUT).component1()
    }

    /**
     * Unlike the other loaders, every exception is swallowed and null returned, so a missing
     * mapping never stops layout loading; connection errors differ from other failures only in the
     * log message.
     */
    fun loadPresetsMappingJson(id: String): String? {
        val presetsMappingPath = APAppMetaData.buildPresetsMappingUrl(id)
        return try {
            val result = LoaderCache.default.fetch(
                presetsMappingPath,
                CACHE_KEY_PRESETS_MAPPING
            ).component1()
            APLogger.debug(TAG, "Presets mapping loaded")
            result
        } catch (e: APException.APConnectionException) {
            APLogger.debug(TAG, "Presets mapping file not found, skipping")
            null
        } catch (e: Exception) {
            APLogger.debug(TAG, "Presets mapping file failed to load, skipping")
            null
        }
    }

    /**
     * Called only from onStart.
     */
    private fun loadPipesEndpointJson(): String {
        val endpointsJsonUrl = APAppMetaData.buildPipesEndpointUrl("endpoints.json")
        return LoaderCache.default.fetch(endpointsJsonUrl, CACHE_KEY_ENDPOINTS).component1()
    }


    // The tablet layout is only used when tablet cell styles are configured
    private fun resolveTabletLayout(): String? {
        // A non-tablet returns null at once; on a tablet the property value is only tested for
        // emptiness and then replaced by the fixed tablet layout name.
        if (!OSUtil.isTablet()) return null
        return AppData.getProperty("tablet_cell_styles_url", "")
            .takeIf { it.isNotEmpty() }
            ?.let { DEFAULT_TABLET_LAYOUT }
    }

    /**
     * Precedence is a non-empty custom id, then the tablet default, then "layout"; e.g. null on a
     * phone gives buildUrl("layouts", "layout.json"), while "abc" gives "abc.json".
     */
    fun getLayoutJsonUrl(customLayoutId: String?): String {
        val layout = customLayoutId?.takeIf { it.isNotEmpty() } ?: resolveTabletLayout()
        ?: DEFAULT_MOBILE_LAYOUT
        return APAppMetaData.buildUrl("layouts", "${layout}.json")
    }

    @JvmStatic
    fun verifyData(): io.reactivex.Completable = io.reactivex.Completable.fromAction {
        val cachedKeys = requiredFiles.filter {
            LoaderCache.default.getCached(it) == null
        }
        if (cachedKeys.isNotEmpty()) {
            throw MissingRequiredFilesException("Missing required files: ${cachedKeys.joinToString { it }}")
        }
    }

    /**
     * A tablet id wins on tablets that are not TVs, otherwise layout_id is used; optString gives
     * "" for a missing key and the text "null" for a JSON null, so both are rejected.
     */
    internal fun selectDefaultLayout(json: JSONObject): SelectedLayout? {
        val generalSettings = json.optJSONObject("general_settings") ?: run {
            APLogger.error(
                TAG,
                "general_settings key is not found in  the remote configuration, please update project in Zapp"
            )
            return null
        }


        // TVs skip the tablet branch even when they also report as tablets.
        if (!OSUtil.isTv() && OSUtil.isTablet()) {

            val tabletLayoutId = generalSettings.optString("tablet_layout_id")

            if (tabletLayoutId.isNotEmpty() && tabletLayoutId != "null") {
                APLogger.debug(TAG, "Using tablet layout $tabletLayoutId")
                // The id is persisted to both stores before returning; hasPresetsMapping only
                // checks that the URL key exists, not its value.
                LocalStorage.set("default_layout_id", tabletLayoutId)
                SessionStorage.set("rivers_configuration_id", tabletLayoutId)
                return SelectedLayout(
                    id = tabletLayoutId,
                    isTablet = true,
                    hasPresetsMapping = generalSettings.has(LAYOUT_PRESET_MAPPING_TABLET_URL_KEY)
                )
            }
        }

        val layoutId = generalSettings.optString("layout_id")

        if (layoutId.isNotEmpty() && layoutId != "null") {
            APLogger.debug(TAG, "Using mobile layout $layoutId")
            LocalStorage.set("default_layout_id", layoutId)
            SessionStorage.set("rivers_configuration_id", layoutId)
            return SelectedLayout(
                id = layoutId,
                isTablet = false,
                hasPresetsMapping = generalSettings.has(LAYOUT_PRESET_MAPPING_MOBILE_URL_KEY)
            )
        }
        // Reached when neither id is usable; the null return makes the delegate take the
        // back-compat flow.
        APLogger.error(
            TAG,
            "Layout id is not found in the remote configuration, please update project in Zapp"
        )
        return null
    }


    /**
     * Extends IOException, so callers that handle I/O errors also catch it.
     */
    class MissingRequiredFilesException(message: String) : IOException(message)
    data class SelectedLayout(
        val id: String,
        val isTablet: Boolean,
        val hasPresetsMapping: Boolean
    )

    class LayoutLoader : DataLoader.IDataLoaderDelegate {

        // Used when the remote configuration has no layout id: caches the default layout file instead
        private suspend fun loadBackCompatFlow(coroutineScope: CoroutineScope) {
            val layoutJson = loadLayoutJson()
            val layoutJsonObject = JSONObject(layoutJson)
            // getString throws if the layout has no "id"; the exception escapes to
            // onRemoteConfigurationAvailable's catch and is only logged.
            val layoutId = layoutJsonObject.getString("id")
            LocalStorage.set("default_layout_id", layoutId)
            SessionStorage.set("default_layout_id", layoutId)
            // Cell styles and presets mapping are fetched concurrently in the caller's scope;
            // awaitAll fails if either fails.
            awaitAll(
                coroutineScope.async {
                    loadCellStylesJson(layoutId)
                },
                coroutineScope.async {
                    if (!hasPresetComponent(layoutJsonObject)) {
                        APLogger.debug(TAG, "No super component, skipping presets mapping caching")
                        // Caching "{}" with the dummy etag gives the presets key an entry even
                        // when no mapping is needed.
                        LoaderCache.default.cache(CACHE_KEY_PRESETS_MAPPING, "{}", DUMMY_ETAG)
                    } else {
                        APLogger.debug(TAG, "Caching presets mapping for super component")
                        loadPresetsMappingJson(layoutId)
                    }
                }

            )
            APLogger.debug(TAG, "Cached back compat layout $layoutId")
        }

        /**
         * A failed endpoints fetch is logged and swallowed, so startup continues without it.
         */
        override fun onStart() {
            try {
                loadPipesEndpointJson()
            } catch (e: Exception) {
                APLogger.error(TAG, "Failed to cache endpoints json", e)
            }
        }

        override fun onRemoteConfigurationAvailable(remoteConfig: JSONObject) {
            // runBlocking holds the calling thread until every fetch ends; coroutineScope makes a
            // failure in any async cancel its siblings and rethrow into the catch below.
            runBlocking {
                try {
                    coroutineScope {
                        val selected = selectDefaultLayout(remoteConfig)
                        // A null result and an empty id both lead to the fallback; in the else
                        // branch the contract of isNullOrEmpty smart-casts selected to non-null.
                        if (selected?.id.isNullOrEmpty()) {
                            APLogger.warn(
                                TAG,
                                "Default layout id is missing, caching back compat file"
                            )
                            loadBackCompatFlow(this)
                        } else {
                            // The layout, cell styles and mapping for the chosen id are fetched in
                            // parallel.
                            awaitAll(
                                async { loadLayoutJson(selected.id) },
                                async { loadCellStylesJson(selected.id) },
                                async {
                                    if (selected.hasPresetsMapping) {
                                        loadPresetsMappingJson(selected.id)
                                    } else {
                                        APLogger.debug(TAG, "Preset mapping not present")
                                        LoaderCache.default.cache(
                                            CACHE_KEY_PRESETS_MAPPING,
                                            "{}",
                                            DUMMY_ETAG
                                        )
                                        null
                                    }
                                }
                            )
                            APLogger.debug(TAG, "Cached default layout ${selected.id}")
                        }
                    }
                } catch (e: Exception) {
                    APLogger.error(TAG, "AppDataLoader cache error", e)
                }
            }
        }
    }

    /**
     * True if any screen is a form screen or holds a smart component; because of short-circuit
     * evaluation, form screens need no "ui_components", but getJSONArray throws if "screens" is
     * missing or another screen lacks "ui_components".
     */
    fun hasPresetComponent(layout: JSONObject): Boolean {
        return layout.getJSONArray("screens").any { screen ->
            screen.optString("type") == "quick-brick-form-screen"
            ||
                    screen.getJSONArray("ui_components").any { component ->
                        component.optString("component_type") == "quick-brick-smart-component"
                    }
        }
    }
}
