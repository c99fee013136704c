/*
 * Records uncaught JVM exceptions to a JSON file in app storage and sends that file as a native
 * fatal report on a later call. install wraps the existing default uncaught-exception handler
 * once; on a crash the report is written synchronously before the previous handler runs.
 * sendStoredReport, if the file exists, adds the package and app name, passes the JSON to
 * AudienceCrashReporter.reportNativeFatal and deletes the file.
 */
package com.calletro.plugin.xray.audience

import android.widget.Toast
import com.calletro.plugin.xray.sinks.ReactCrashSink
import com.calletro.util.APDebugUtil
import com.calletro.util.APLogger
import com.calletro.util.AppContext
import com.calletro.util.OSUtil
import java.io.File
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object NativeCrashReport {

    private var handlerInstalled = false

    fun install(settings: ReactCrashSink.Settings) {
        // The flag stops a second install from wrapping this handler around itself, which would
        // save each crash twice.
        if (handlerInstalled) return
        handlerInstalled = true

        APLogger.info("NativeCrashReport", "Setting up native crash handler")

        val oldHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            onUncaughtException(settings, oldHandler, t, e)
        }
    }

    // Persists the crash to disk, then hands it on to the previously installed handler.
    private fun onUncaughtException(
        settings: ReactCrashSink.Settings,
        oldHandler: Thread.UncaughtExceptionHandler?,
        t: Thread,
        e: Throwable
    ) {
        saveToDisk(e, settings)
        // Writing first matters because the previous handler may end the process.
        oldHandler?.uncaughtException(t, e)
    }

    private fun saveToDisk(e: Throwable, settings: ReactCrashSink.Settings) {
        try {
            val context = AppContext.get()
            val custom = JSONObject()
            custom.put("timestamp", System.currentTimeMillis())
            custom.put("versionName", OSUtil.getAppVersion(context))
            custom.put("versionCode", OSUtil.getAppVersionCode(context))
            custom.put("message", e.message)

            val sw = StringWriter()
            val pw = PrintWriter(sw)
            e.printStackTrace(pw)
            custom.put("stackTrace", sw.toString())

            // With history disabled an empty events array is stored; otherwise no events key is
            // written, and buildFatalData turns that into an empty list.
            if (settings.maxHistoryEvents <= 0) {
                custom.put("events", JSONArray())
            }

            val file = File(context.filesDir, "native_crash_report.json")
            file.writeText(custom.toString())
        } catch (e: IOException) {
            APLogger.error("NativeCrashReport", "Failed to save native crash report to disk", e)
        }
    }

    fun sendStoredReport() {
        val context = AppContext.get()
        val file = File(context.filesDir, "native_crash_report.json")
        if (!file.exists()) return

        if (APDebugUtil.getIsInDebugMode()) {
            Toast.makeText(context, "Sending stored native crash report", Toast.LENGTH_SHORT).show()
        }
        APLogger.info("NativeCrashReport", "Sending stored native crash report")

        // Reading, parsing and sending happen off the calling thread; the later send inside
        // reportNativeFatal works from the already parsed JSON, so deleting the file does not
        // affect it.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val jsonString = file.readText()
                val json = JSONObject(jsonString)
                json.put("package", OSUtil.getPackageName())
                json.put("appName", OSUtil.getApplicationName())

                APLogger.info("NativeCrashReport", "Sending stored native crash report: $jsonString")
                AudienceCrashReporter.reportNativeFatal(json)
            } catch (e: JSONException) {
                APLogger.error("NativeCrashReport", "Failed to parse stored native crash report", e)
            } catch (e: IOException) {
                APLogger.error("NativeCrashReport", "Failed to read native crash report from disk", e)
            } catch (e: Exception) {
                APLogger.error("NativeCrashReport", "Failed to send native crash report", e)
            } finally {
                // The file is deleted whether or not sending succeeded, so a report that fails to
                // parse or send is not retried.
                file.delete()
            }
        }
    }
}
