/*
 * Batches event maps in memory and posts them as a JSON object with an events array to the tracker
 * URL. Every flush runs on one single-thread executor, so posts never overlap. enqueueEvent
 * schedules a flush only once initialize has set the URL, and initialize itself schedules one to
 * send anything queued earlier. A batch that fails stays in the list and goes out with the next
 * flush.
 */
package com.calletro.plugin.xray.audience

import androidx.annotation.Keep
import com.calletro.di.component.DiComponent
import com.calletro.util.APLogger
import com.calletro.util.server.GeneralOkHttpWrapper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

class AudienceSender {

    private var trackerUrl: String? = null
    private val executor = java.util.concurrent.Executors.newSingleThreadExecutor()
    private val httpWrapper: Lazy<GeneralOkHttpWrapper> = lazy { createHttpWrapper() }
    /**
     * Guarded by its own monitor because enqueueEvent runs on caller threads while flush runs on
     * the executor.
     */
    private val pendingEvents: MutableList<Map<String, Any>> = mutableListOf()

    private fun getHttpWrapper(): GeneralOkHttpWrapper = httpWrapper.value

    fun initialize(audienceTrackerUrl: String? = null) {
        val resolvedUrl = if (!audienceTrackerUrl.isNullOrEmpty()) audienceTrackerUrl else "https://track.service.example/events/v1/"
        trackerUrl = resolvedUrl

        APLogger.debug("AudienceHelper", "Initializing Audience with $trackerUrl")
        executor.submit { flush() }
    }

    fun enqueueEvent(event: Map<String, Any>) {
        synchronized(pendingEvents) { pendingEvents.add(event) }
        if (trackerUrl != null) {
            executor.submit { flush() }
        }
    }

    private fun flush() {
        try {
            val events = synchronized(pendingEvents) {
                // This return leaves flush entirely, not just the synchronized block.
                if (pendingEvents.isEmpty()) return
                pendingEvents.toList()
            }
            val body = gson.toJson(Events(events))
            val response = getHttpWrapper().doPost(trackerUrl, body, headers)
            APLogger.getLogger().debug("AudienceHelper", "Reported ${events.size} events", mapOf("response" to response))
            // Only the sent snapshot is removed; events queued during the request stay pending.
            synchronized(pendingEvents) {
                // Removing by count works because only flush removes items and it never runs
                // concurrently, so the first events.size entries are still the ones that were
                // sent.
                pendingEvents.subList(0, events.size).clear()
            }
        } catch (e: Exception) {
            APLogger.warn("AudienceHelper", "Could not send events batch: ${e.message}")
        }
    }

    @Keep
    class Events(
        @field:SerializedName("events")
        @field:Keep
        val events: List<Map<String, Any>>
    )

    companion object {
        /**
         * Nulls are written out, so absent values in event maps appear as JSON null instead of
         * being dropped.
         */
        private val gson: Gson = GsonBuilder().serializeNulls().create()
        private val headers: Map<String, String> = mapOf("Content-Type" to "application/json")

        private fun createHttpWrapper(): GeneralOkHttpWrapper {
            val pluginContext = DiComponent.getInstance().networkComponent()
            return pluginContext.generalHttpClient
        }
    }
}
