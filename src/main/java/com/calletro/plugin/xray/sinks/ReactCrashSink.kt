/*
 * Collects recent log events and turns React Native and JavaScript failures into crash or error
 * reports. log routes each event: a JavascriptException from QuickBrickManager is written to a
 * report file, React error-boundary and ReactNative errors go to AudienceCrashReporter as JS
 * crashes, and error-report-collector errors go as errors. Any other event at or above the
 * configured level is kept in a bounded history. The history list is guarded by its own lock and
 * copied before it leaves the class. sendStoredReport sends the saved file later and then deletes
 * it.
 */
package com.calletro.plugin.xray.sinks

import android.content.Context
import android.util.Log
import android.widget.Toast

import com.calletro.plugin.xray.audience.AudienceCrashReporter
import com.calletro.util.APDebugUtil
import com.calletro.util.APLogger
import com.calletro.util.AppContext
import com.calletro.util.OSUtil
import com.calletro.xray.core.Event
import com.calletro.xray.core.ISink
import com.calletro.xray.core.LogLevel
import com.facebook.react.common.JavascriptException

import com.google.gson.Gson

import java.io.File
import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ReactCrashSink(private val settings: Settings) : ISink {
    companion object {
        const val TAG = "ReactCrashSink"
        /**
         * This matches any subsystem that contains the text, not only an exact name.
         */
        fun isReactErrorBoundary(event: Event): Boolean = event.subsystem.contains("react_error-boundary")
        /**
         * The getter builds a new File in the app's files directory on each access, so saveReport
         * and sendStoredReport share one fixed path.
         */
        val reportFile: File get() = File(AppContext.get().filesDir, "js_crash_report.json")

        fun sendStoredReport() {
            val reportFile = reportFile
            if (!reportFile.exists()) {
                return
            }

            val context = AppContext.get()

            if (APDebugUtil.getIsInDebugMode()) {
                Toast.makeText(
                    context,
                    "Sending stored JS crash report",
                    Toast.LENGTH_SHORT
                ).show()
            }

            APLogger.info(TAG, "Sending stored JS crash report")
            // Reading, enriching and sending run on the IO dispatcher, while the existence check
            // and the toast above run on the caller's thread.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val reportStr = reportFile.readText()
                    val report = JSONObject(reportStr)
                    val packageName = OSUtil.getPackageName()
                    report.put("package", packageName)
                    val appName = OSUtil.getApplicationName()
                    report.put("appName", appName)
                    APLogger.info(TAG, "Sending stored crash report: $reportStr")
                    AudienceCrashReporter.reportJsFatal(report)
                } catch (e: JSONException) {
                    APLogger.error(TAG, "Failed to parse stored crash report", e)
                } catch (e: IOException) {
                    APLogger.error(TAG, "Failed to read crash report from disk", e)
                } catch (e: Exception) {
                    APLogger.error(TAG, "Failed to send crash report", e)
                } finally {
                    // The file is deleted in every outcome, including a read, parse or send
                    // failure, so a stored report is tried only once.
                    reportFile.delete()
                }
            }
        }

        /**
         * Serializes the map to JSON with Gson and nests it under key; on a JSON parse error the
         * report is returned unchanged. The org.json put returns the same report object.
         */
        fun attachData(report: JSONObject, key: String, it: Map<String, Any>): JSONObject =
            try {
                val data = JSONObject(Gson().toJson(it))
                report.put(key, data)
            } catch (e: JSONException) {
                Log.e(TAG, "Failed to parse event data json", e)
                report
            }
    }

    private val history: MutableList<Event>

    init {
        history = arrayListOf()
    }

    fun buildReport(context: Context): JSONObject {
        val report = JSONObject()
        report.put("timestamp", System.currentTimeMillis())
        report.put("versionName", OSUtil.getAppVersion(context))
        report.put("versionCode", OSUtil.getAppVersionCode(context))
        synchronized(history) {
            // Only the message of each history event is included, oldest first.
            report.put("events", JSONArray(history.map { it.message }))
        }
        return report
    }

    /**
     * All three must match: error level, a subsystem starting with the collector prefix, and the
     * collector category.
     */
    fun isErrorReportEvent(event: Event): Boolean =
        event.level == LogLevel.error.level &&
                event.subsystem.startsWith("error_report_collector") &&
                event.category == "ErrorReportCollector"

    fun isReactNativeError(event: Event): Boolean =
        event.level == LogLevel.error.level &&
                event.category == "ReactNative" &&
                event.subsystem == "ReactNative"

    fun saveReport(report: JSONObject) {
        try {
            // writeText replaces any earlier file, so only the latest JavaScript exception report
            // is kept until it is sent.
            reportFile.writeText(
                report.toString()
            )
        } catch (e: IOException) {
            APLogger.error(TAG, "Failed to save crash report to disk", e)
        }
    }

    override fun log(event: Event) {
        // This is checked first, so a JavascriptException from this category is saved to disk and
        // never reaches the history or the other reporters.
        if (event.category == "QuickBrickManager" && event.exception is JavascriptException) {
            reportJsException(event.exception as JavascriptException)
            return
        }

        if (isReactErrorBoundary(event) || isReactNativeError(event)) {
            sendCrashReport(event)
        } else if (isErrorReportEvent(event)) {
            val copyHistory = synchronized(history) { ArrayList(history) }
            AudienceCrashReporter.reportError(event, copyHistory)
        } else if (settings.maxHistoryEvents > 0 && event.level >= settings.historyLevel.level) {
            synchronized(history) {
                // The oldest events are dropped until there is room, so with the default of 30 a
                // full list stays at 30 after each add.
                while (history.size >= settings.maxHistoryEvents) {
                    history.removeAt(0)
                }
                history.add(event)
            }
        }
    }

    fun sendCrashReport(event: Event) {
        val context = AppContext.get()!!
        val report = buildReport(context)
        report.put("message", event.message)
        event.data?.let { attachData(report, "data", it) }
        event.context?.let { attachData(report, "context", it) }

        report.put("package", OSUtil.getPackageName())
        report.put("appName", OSUtil.getApplicationName())

        // The copy is taken under the lock, so the reporter gets a snapshot that later log calls
        // cannot change.
        val copyHistory = synchronized(history) { ArrayList(history) }
        AudienceCrashReporter.reportJsCrash(event, copyHistory)
    }

    fun reportJsException(exception: JavascriptException) {
        val context = AppContext.get()!!
        val report = buildReport(context)
        report.put("message", exception.message)
        // If the extra data isn't valid JSON, the error is logged and the report is still saved
        // without extraInfo.
        exception.extraDataAsJson?.let {
            try {
                report.put("extraInfo", JSONObject(it))
            } catch (e: JSONException) {
                APLogger.error(TAG, "Failed to parse extraDataAsJson json", e)
            }
        }
        saveReport(report)
    }

    /**
     * The defaults keep the last 30 events at debug level or above.
     */
    data class Settings(
        val maxHistoryEvents: Int = 30,
        val historyLevel: LogLevel = LogLevel.debug
    )
}
