package com.calletro.plugin.xray.sinks

import Receiver
import com.calletro.util.APLogger
import com.facebook.react.common.JavascriptException
import com.ixvotro.dicemobile.host.AndroidStart
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ReactCrashSinkTest {
    @Test
    fun aJavaScriptExceptionIsKeptAndReportedAtTheNextStart() {
        val receiver = Receiver.start(8090)
        try {
            AndroidStart.createProviders(RuntimeEnvironment.getApplication())
            APLogger.error("QuickBrickManager", "Unhandled JS exception", JavascriptException("TypeError: x is undefined"))
            assertTrue(ReactCrashSink.reportFile.exists())

            // what the next start does
            ReactCrashSink.sendStoredReport()
            val end = System.currentTimeMillis() + 10_000
            while (Receiver.received.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(50)

            val (path, body) = Receiver.received.single().let { it[0] to JSONObject(it[1]) }
            assertEquals("/crashes", path)
            val event = body.getJSONArray("events").getJSONObject(0)
            assertEquals("fatal", event.getString("event_name"))
            assertEquals("js", event.getJSONObject("report_data").getString("crashType"))
            assertEquals("TypeError: x is undefined", event.getJSONObject("report_data").getString("message"))
            assertFalse(ReactCrashSink.reportFile.exists())
        } finally {
            receiver.stop(0)
            Receiver.received.clear()
        }
    }
}
