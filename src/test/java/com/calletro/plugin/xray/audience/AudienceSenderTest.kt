/*
 * Shows that AudienceSender keeps a batch it could not deliver. With no listener on port 8090 the
 * first event fails; once the Receiver runs, the next event goes out together with it in a single
 * batch to /retry.
 */
package com.calletro.plugin.xray.audience

import Receiver
import com.ixvotro.dicemobile.host.AndroidStart
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AudienceSenderTest {
    @Test
    fun aBatchThatFailsGoesAgainWithTheNextOne() {
        AndroidStart.createProviders(RuntimeEnvironment.getApplication())
        val sender = AudienceSender()
        sender.initialize("http://127.0.0.1:8090/retry")
        sender.enqueueEvent(mapOf("event_name" to "first"))
        Thread.sleep(1000) // nobody listens yet: the batch stays
        val receiver = Receiver.start(8090)
        try {
            sender.enqueueEvent(mapOf("event_name" to "second"))
            val end = System.currentTimeMillis() + 10_000
            // Polls for up to ten seconds for the first /retry request; the assertion then demands
            // exactly one batch holding both events in order.
            while (Receiver.received.none { it[0] == "/retry" } && System.currentTimeMillis() < end) Thread.sleep(50)
            val batches = Receiver.received.filter { it[0] == "/retry" }.map { JSONObject(it[1]).getJSONArray("events") }
            assertEquals(listOf(listOf("first", "second")), batches.map { b -> (0 until b.length()).map { b.getJSONObject(it).getString("event_name") } })
        } finally {
            receiver.stop(0)
            Receiver.received.clear()
        }
    }
}
