/*
 * Follows how AppLoaderBridge.getFile gets config files. They are first fetched from the host
 * serving a ConfigFolder, then revalidated against LoaderCache's stored copy, then fetched again
 * when the file changes, and finally served from the store with the network off.
 * LoaderCache.default is shared by the bridge and the direct fetch calls, and initialize is called
 * before each direct fetch to begin what the test treats as a new run. The offline step expects
 * the changed layout, so it relies on the refetch having stored it.
 */
package com.calletro.loader

import android.content.Context
import android.net.ConnectivityManager
import com.calletro.ui.loaders.AppDataLoader
import com.ixvotro.dicemobile.host.ConfigFolder
import com.ixvotro.dicemobile.host.ReactHostTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class AppLoaderBridgeTest : ReactHostTest() {
    /**
     * The remote configuration's layout_id is "home", matching the layouts and cell_styles files
     * that the getFile requests resolve to.
     */
    private val files = mapOf(
        "remote_configurations/remote_configurations.json" to """{"general_settings":{"layout_id":"home"},"localizations":{"en":{}}}""",
        "plugin_configurations/plugin_configurations.json" to "[]",
        "layouts/home.json" to """{"id":"home","screens":[]}""",
        "cell_styles/home.json" to """{"cell_styles":1}""",
        "pipes/endpoints.json" to """{"endpoints":1}""",
    )

    @Test
    fun filesComeFromTheHostThenFromTheStoreOn304AndOffline() {
        ConfigFolder(files).use { config ->
            val online = run(
                "wait 1",
                """call AppLoaderBridge getFile ["layout"]""",
                """call AppLoaderBridge getFile ["cellStyles"]""",
            )
            assertTrue(online.toString(), """promise AppLoaderBridge.getFile resolved: {"id":"home","screens":[]}""" in online)
            assertTrue(online.toString(), """promise AppLoaderBridge.getFile resolved: {"cell_styles":1}""" in online)

            // a new run of the app: the stored copy is revalidated, and the host answers 304
            LoaderCache.default.initialize()
            val revalidated = LoaderCache.default.fetch("http://127.0.0.1:8089/layouts/home.json", AppDataLoader.CACHE_KEY_LAYOUT)
            // An unchanged file counts as taken from the cache, and its stored text is returned.
            assertEquals(true, revalidated.takenFromCache)
            assertEquals("""{"id":"home","screens":[]}""", revalidated.value)

            // a changed file is fetched again
            config.write("layouts/home.json", """{"id":"home","screens":[1]}""")
            LoaderCache.default.initialize()
            // After the file changes the same fetch is no longer taken from the cache.
            assertEquals(false, LoaderCache.default.fetch("http://127.0.0.1:8089/layouts/home.json", AppDataLoader.CACHE_KEY_LAYOUT).takenFromCache)
        }

        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network info the app sees itself as offline, so both answers must come
        // from what was stored earlier.
        shadowOf(cm).setActiveNetworkInfo(null)
        val offline = run(
            """call AppLoaderBridge getFile ["layout"]""",
            """call AppLoaderBridge getFile ["nothing"]""",
        )
        assertTrue(offline.toString(), """promise AppLoaderBridge.getFile resolved: {"id":"home","screens":[1]}""" in offline)
        // An unknown type rejects the promise instead of resolving it with nothing.
        assertTrue(offline.toString(), "promise AppLoaderBridge.getFile rejected: AppLoaderBridge Requested type nothing is not supported or missing" in offline)
    }
}
