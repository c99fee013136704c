/*
 * Turns crash and error data into event maps for the audience tracker and hands them to a shared
 * AudienceSender on a background coroutine. initialize must run first: it creates the sender with
 * the given URL or a built-in tracker URL, and until then every report call is dropped. Each
 * report method wraps a payload builder in a lambda that send runs on Dispatchers.IO, so building
 * and queueing happen off the caller's thread. Every builder merges the common fields from
 * AudienceEventDefaults.createEventBase with an event_name and a nested report_data map.
 */
package com.calletro.plugin.xray.audience

import com.calletro.util.APLogger
import com.calletro.xray.core.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

object AudienceCrashReporter {

    /**
     * Set only by initialize; while it is null, reports are discarded.
     */
    private var sender: AudienceSender? = null

    fun jsCrashPayload(event: Event, events: ArrayList<Event>): Map<String, Any> = buildJsCrashData(event, events)
    fun errorPayload(event: Event, events: ArrayList<Event>): Map<String, Any> = buildErrorData(event, events)
    fun jsFatalPayload(jsonReport: JSONObject): Map<String, Any> = buildFatalData(jsonReport, "js")
    fun nativeFatalPayload(jsonReport: JSONObject): Map<String, Any> = buildFatalData(jsonReport, "native")

    fun initialize(crashTrackerUrl: String?) {
        val newSender = AudienceSender()
        // A null or empty URL falls back to the built-in crash tracker address.
        val resolvedUrl = if (!crashTrackerUrl.isNullOrEmpty()) crashTrackerUrl else "https://track.service.example/crashes/v1/"
        newSender.initialize(resolvedUrl)
        // Assigned only after the new sender has its URL, so send never picks up a sender that
        // cannot flush.
        sender = newSender
    }

    fun buildJsCrashData(event: Event, events: List<Event>): Map<String, Any> {
        val reportData = mapOf(
            "version" to 1,
            "eventType" to "crashReport",
            "crashType" to "js",
            "tags" to "",
            "message" to event.message,
            "jsStack" to (event.data?.get("jsStack") ?: "no jsStack"),
            "exception" to (event.exception?.toString() ?: "no exception"),
            "stackTrace" to (event.exception?.let { it.stackTraceToString() } ?: "no stack trace"),
            "events" to events.map { it.message }
        )
        return AudienceEventDefaults.createEventBase() + mapOf(
            "event_name" to "crash",
            "report_data" to reportData
        )
    }

    fun buildErrorData(event: Event, events: List<Event>): Map<String, Any> {
        // eventType strips the collector prefix from the subsystem, so a subsystem of
        // error_report_collector/network becomes network; other subsystems pass through unchanged.
        val reportData = mapOf(
            "version" to 1,
            "eventType" to event.subsystem.replace("error_report_collector/", ""),
            "tags" to "",
            "message" to event.message,
            "jsStack" to (event.data?.get("jsStack") ?: "no jsStack"),
            "exception" to (event.exception?.toString() ?: "no exception"),
            "stackTrace" to (event.exception?.let { it.stackTraceToString() } ?: "no stack trace"),
            "details" to event.data,
            "events" to events.map { it.message }
        )
        return AudienceEventDefaults.createEventBase() + mapOf(
            "event_name" to "error",
            "report_data" to reportData
        )
    }

    fun buildFatalData(jsonReport: JSONObject, type: String): Map<String, Any> {
        // Events in a stored report are plain strings, and a missing events array gives an empty
        // list.
        val jsonEvents = jsonReport.optJSONArray("events")
        val events = if (jsonEvents != null) {
            (0 until jsonEvents.length()).map { jsonEvents.getString(it) }
        } else {
            emptyList<String>()
        }

        val reportData = mapOf(
            "version" to 1,
            "eventType" to "crashReport",
            "crashType" to type,
            "tags" to jsonReport.optString("tags", ""),
            "message" to jsonReport.optString("message", "no message"),
            "jsStack" to (jsonReport.optJSONObject("extraInfo")?.optString("rawStack") ?: "no jsStack"),
            "stackTrace" to jsonReport.optString("stackTrace", "no stacktrace"),
            "events" to events
        )
        // The report's own timestamp, when present, is added beside event_time, which records when
        // the payload was built; without it the current time is used.
        return AudienceEventDefaults.createEventBase() + mapOf(
            "event_name" to "fatal",
            "report_data" to reportData,
            "timestamp" to jsonReport.optLong("timestamp", System.currentTimeMillis()).toString()
        )
    }

    // The payload is built on the background scope so that failures while building it are logged, not thrown.
    fun send(reporter: () -> Map<String, Any>) {
        val currentSender = sender ?: return

        // A new scope per call, so one failing report does not cancel others and the caller never
        // waits for completion.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                currentSender.enqueueEvent(reporter())
            } catch (e: Exception) {
                APLogger.warn("AudienceCrashReporter", "Could not send report: ${e.message}")
            }
        }
    }

    fun reportJsCrash(event: Event, events: ArrayList<Event>) = send { jsCrashPayload(event, events) }
    fun reportError(event: Event, events: ArrayList<Event>) = send { errorPayload(event, events) }
    fun reportJsFatal(jsonReport: JSONObject) = send { jsFatalPayload(jsonReport) }
    fun reportNativeFatal(jsonReport: JSONObject) = send { nativeFatalPayload(jsonReport) }
}
