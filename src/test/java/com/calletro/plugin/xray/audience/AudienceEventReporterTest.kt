/*
 * Checks two things that leave the app for a local Receiver on port 8090: the app_launched
 * milestone in an audience batch, and log lines batched to the IP log while XRayPlugin's zappUrl
 * is set. The receiver is started when the test object is built, before @Before starts the app, so
 * events sent during start are caught. @After stops it and clears what it received. received
 * advances both the wall clock and the Robolectric main looper, because delivery depends on real
 * network threads and on delayed main-thread work.
 */
package com.calletro.plugin.xray.audience

import Receiver
import android.os.Looper
import com.calletro.plugin.xray.XRayPlugin
import com.calletro.util.APLogger
import com.ixvotro.dicemobile.host.AndroidStart
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AudienceEventReporterTest {
    private val receiver = Receiver.start(8090)

    @Before
    fun start() = AndroidStart.createProviders(RuntimeEnvironment.getApplication())

    @After
    fun stop() {
        receiver.stop(0)
        Receiver.received.clear()
    }

    /** The first body the receiver got at [path] that has [text], waiting up to 10 s for it. */
    private fun received(path: String, text: String): String {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            Receiver.received.firstOrNull { it[0] == path && it[1].contains(text) }?.let { return it[1] }
            Thread.sleep(50)
            // the clock moves too: the IP log sends a batch a second after its last event
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        throw AssertionError("nothing with $text at $path: ${Receiver.received.map { it.toList() }}")
    }

    @Test
    fun theStartsMilestoneReachesTheAudienceBatch() {
        val events = JSONObject(received("/events", "app_launched")).getJSONArray("events")
        // single also requires the milestone to appear only once in that batch.
        val launched = (0 until events.length()).map { events.getJSONObject(it) }.single { it.getString("event_name") == "app_launched" }
        assertTrue(launched.getString("device_installation_uuid").isNotEmpty())
    }

    @Test
    fun theIpLogGetsTheLogInBatchesWhileItsAddressIsSet() {
        val plugin = XRayPlugin.getInstance()!!
        val settings = plugin.settings
        // Saved through the plugin so the address applies to the log calls that follow.
        settings.zappUrl = "http://127.0.0.1:8090/iplog"
        plugin.saveSettings(settings)
        try {
            APLogger.info("IpLogTest", "first")
            APLogger.info("IpLogTest", "second")
            val batch = received("/iplog/postBatchEvents", "second")
            // Both lines must arrive in one batch and in logging order.
            assertEquals(listOf("first", "second"), Regex("\"message\":\"(first|second)\"").findAll(batch).map { it.groupValues[1] }.toList())
        } finally {
            // The address is cleared again so later tests send nothing to the IP log.
            settings.zappUrl = null
            plugin.saveSettings(settings)
            // the plugin outlives the test's app: its settings reach their observers before the next test
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
