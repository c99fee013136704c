package com.calletro.plugin.xray

import Receiver
import com.ixvotro.dicemobile.host.ReactHostTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** A sandbox of its own, so that the app's statics start empty, as in a new process. */
@Config(instrumentedPackages = ["com.calletro.plugin.xray"])
class XRayPluginStartTest : ReactHostTest() {
    @Test
    fun aZappLogAddressKeptByTheLastRunGetsTheLogFromTheStart() {
        val receiver = Receiver.start(8090)
        try {
            val out = run("""prefs xray_settings settings {"zappUrl":"http://127.0.0.1:8090/iplog"}""", "wait 3")
            assertTrue(out.toString(), Receiver.received.any { it[0] == "/iplog/postBatchEvents" })
        } finally {
            receiver.stop(0)
            Receiver.received.clear()
        }
    }
}
