/*
 * Checks that both crash paths keep a report on disk and send it at the next start. One is a
 * JavaScript exception logged as an error through APLogger; the other is an uncaught exception
 * passed to the default handler that NativeCrashReport installs. Calling sendStoredReport does
 * what the next start would, and it must delete the stored file once the report has gone to the
 * Receiver. received scans every body the receiver got for an event whose report_data has the
 * given crashType.
 */
package com.calletro.plugin.xray.sinks

import Receiver
import com.calletro.plugin.xray.audience.NativeCrashReport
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
    /** The report of that crash type among all that the receiver got, waiting up to 10 s for it. */
    private fun received(crashType: String): Pair<String, JSONObject> {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            // Iterates over a copy, so bodies that arrive during the scan do not disturb it.
            Receiver.received.toList().forEach { (path, body) ->
                val events = JSONObject(body).getJSONArray("events")
                (0 until events.length()).map { events.getJSONObject(it) }
                    .firstOrNull { it.optJSONObject("report_data")?.optString("crashType") == crashType }
                    ?.let { Thread.sleep(300); return path to it }
            }
            Thread.sleep(50)
        }
        throw AssertionError("no $crashType report received")
    }

    @Test
    fun aJavaScriptExceptionIsKeptAndReportedAtTheNextStart() {
        val receiver = Receiver.start(8090)
        try {
            AndroidStart.createProviders(RuntimeEnvironment.getApplication())
            // Logging this error is enough for ReactCrashSink to write its report file, as the
            // next line checks.
            APLogger.error("QuickBrickManager", "Unhandled JS exception", JavascriptException("TypeError: x is undefined"))
            assertTrue(ReactCrashSink.reportFile.exists())

            // what the next start does
            ReactCrashSink.sendStoredReport()
            val (path, event) = received("js")
            // A JS crash goes to /crashes with event_name fatal, and the exception text becomes
            // report_data.message.
            assertEquals("/crashes", path)
            assertEquals("fatal", event.getString("event_name"))
            assertEquals("TypeError: x is undefined", event.getJSONObject("report_data").getString("message"))
            assertFalse(ReactCrashSink.reportFile.exists())
        } finally {
            receiver.stop(0)
            Receiver.received.clear()
        }
    }

    @Test
    fun anUncaughtExceptionIsKeptAndReportedAtTheNextStart() {
        val receiver = Receiver.start(8090)
        try {
            val app = RuntimeEnvironment.getApplication()
            AndroidStart.createProviders(app)
            // the process-wide handler may be another Robolectric sandbox's: this app's is put back
            NativeCrashReport::class.java.getDeclaredField("handlerInstalled").apply { isAccessible = true }.setBoolean(null, false)
            // With the flag and the handler cleared, install runs again and puts its own handler
            // in place, which the next line then calls directly with a made-up exception.
            Thread.setDefaultUncaughtExceptionHandler(null)
            NativeCrashReport.install(ReactCrashSink.Settings())
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("native boom"))
            assertTrue(java.io.File(app.filesDir, "native_crash_report.json").exists())

            // what the next start does
            NativeCrashReport.sendStoredReport()
            val report = received("native").second.getJSONObject("report_data")
            assertEquals("native boom", report.getString("message"))
            // The stack trace begins with the exception's type followed by its message.
            assertTrue(report.getString("stackTrace").startsWith("java.lang.IllegalStateException: native boom"))
        } finally {
            receiver.stop(0)
            Receiver.received.clear()
        }
    }
}
