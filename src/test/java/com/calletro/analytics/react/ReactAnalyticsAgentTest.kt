/*
 * Checks that ReactAnalyticsAgent, once set up as a plugin, writes each logged event to the host's
 * output as an analytics line tagged with its plugin identifier. After disable() it must write
 * nothing.
 */
package com.calletro.analytics.react

import com.calletro.plugin_manager.PluginManager
import com.ixvotro.dicemobile.host.ReactHost
import com.ixvotro.dicemobile.host.ReactHostTest
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.util.TreeMap
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class ReactAnalyticsAgentTest : ReactHostTest() {
    @Test
    fun aConfiguredAgentSendsItsEventsToJavaScriptUnderItsPluginId() {
        val out = ByteArrayOutputStream()
        val app = RuntimeEnvironment.getApplication()
        // Starts the host with no commands and an autoflushing stream, so events reach out as they
        // are printed.
        ReactHost(app, PrintStream(out, true)).run(emptyList())
        // The configuration must be in place before getPlugin("rn_analytics") below, or the !!
        // there throws.
        PluginManager.getInstance().setRemotePluginConfiguration(
            """[{"identifier":"rn_analytics","class_name":"com.calletro.analytics.react.ReactAnalyticsAgent"}]"""
        )
        // as the plugin manager creates it
        val agent = ReactAnalyticsAgent().apply {
            initializeAnalyticsAgent(app)
            setPluginModel(PluginManager.getInstance().getPlugin("rn_analytics")!!)
        }
        agent.logEvent("video_play", TreeMap(mapOf("video_id" to "42")))
        agent.disable()
        agent.logEvent("ignored")

        val events = out.toString().lines().filter { it.startsWith("event analytics:") }
        assertEquals(1, events.size)
        val payload = JSONObject(events.single().substringAfter("event analytics:rn_analytics:logEvent: "))
        assertEquals("video_play", payload.getString("event"))
        assertEquals("42", payload.getJSONObject("data").getString("video_id"))
        // app_name was never passed to logEvent; the agent adds it to the data itself.
        assertEquals("Dice Mobile", payload.getJSONObject("data").getString("app_name"))
    }
}
