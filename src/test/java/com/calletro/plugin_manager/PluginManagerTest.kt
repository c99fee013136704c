/*
 * Feeds JSON plugin configurations to the PluginManager singleton and checks the outcome through
 * its map and through Robolectric's captured log. A well-formed list creates what it can. An entry
 * without an identifier is skipped with a log line. A class that cannot be created still leaves
 * its identifier in the map. An entry without a class_name still gets its default localization.
 * AppContext is set at the start of each test, before any configuration is applied.
 */
package com.calletro.plugin_manager

import com.calletro.util.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PluginManagerTest {
    private val manager = PluginManager.getInstance()

    @Test
    fun configuredPluginsAreCreatedAndBadEntriesSkipped() {
        AppContext.set(RuntimeEnvironment.getApplication())
        // Four entries: a valid one, one without an identifier, one naming a class that does not
        // exist, and one with only configuration and default_localization.
        manager.setRemotePluginConfiguration(
            """[{"identifier":"ima","class_name":"com.calletro.ima.QuickBrickGoogleIMA"},
               {"class_name":"com.calletro.ima.QuickBrickGoogleIMA"},
               {"identifier":"ghost","class_name":"com.example.NoSuchPlugin"},
               {"identifier":"theme","configuration":{"localizations":{"en":{"hi":"Hi"}}},"default_localization":{"hi":"Hello"}}]"""
        )
        // ghost is expected among the keys even though its creation fails and is logged below.
        assertTrue(manager.getPluginsMap().keys.containsAll(listOf("ima", "ghost", "theme")))
        // The default_localization value is the one read here, not the en entry inside
        // configuration.
        assertEquals("Hello", manager.getPlugin("theme")!!.defaultLocalization["hi"])
        val errors = ShadowLog.getLogsForTag("PluginManager").map { it.msg }
        assertTrue(errors.toString(), errors.any { it.startsWith("Skipping a plugin configuration") })
        assertTrue(errors.toString(), "Failed to create plugin ghost of class com.example.NoSuchPlugin" in errors)
        assertTrue(errors.toString(), "Created plugin ima: com.calletro.ima.QuickBrickGoogleIMA" in errors)

        val before = manager.configurationsJson
        // A JSON object instead of a list must leave the stored configurations as they were and
        // add no plugin named after its key.
        manager.setRemotePluginConfiguration("""{"not":"a list"}""")
        assertEquals(before, manager.configurationsJson)
        assertNull(manager.getPlugin("not"))
    }

    @Test
    fun anAnalyticsAgentGetsItsPluginsConfiguration() {
        AppContext.set(RuntimeEnvironment.getApplication())
        manager.setRemotePluginConfiguration(
            """[{"identifier":"mapped_analytics","class_name":"com.calletro.analytics.react.ReactAnalyticsAgent",
                 "configuration":{"blacklisted_events":"Play;PAUSE","events_mapper":{"rules":[{"event":"play"}]}}}]"""
        )
        // Creating the analytics agent from its configuration is expected to set up its default
        // events mapper, seen only through its log line.
        val logged = ShadowLog.getLogsForTag("ReactAnalyticsAgent").map { it.msg }
        assertTrue(logged.toString(), "Initialized default analytics mapper" in logged)
    }
}
