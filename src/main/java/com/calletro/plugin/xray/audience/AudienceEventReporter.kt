/*
 * Forwards selected startup milestones from the event bus to the audience tracker. The object's
 * initializer subscribes once, on first access, and callbacks arrive on the Android main thread.
 * onStartupEvent filters by milestone id and hands matches to reportMilestone, which builds a flat
 * string map, logs it and queues it on the shared AudienceSender. setAudienceUrl passes the
 * tracker URL to that same sender.
 */
package com.calletro.plugin.xray.audience

import com.calletro.debugging.StartupTracker
import com.calletro.eventbus.CallbackRegistry
import com.calletro.eventbus.Event
import com.calletro.eventbus.EventBus
import com.calletro.util.APLogger
import io.reactivex.android.schedulers.AndroidSchedulers

object AudienceEventReporter {

    private val milestoneEvents = setOf(
        "app_launched",
        "app_presented",
        "hook_started",
        "hook_ended",
        "app_home_loaded"
    )

    private val sender = AudienceSender()

    init {
        val filter = Event.typeOf(StartupTracker.Milestone::class.java)
        EventBus.registry.subscribe(
            filter,
            CallbackRegistry.ICallbackReceiver(::onStartupEvent),
            StartupTracker.Milestone::class.java,
            "StartupTracker",
            "default",
            AndroidSchedulers.mainThread()
        )
    }

    private fun onStartupEvent(event: Event) {
        // A null payload ends the handler without reporting anything.
        val e = event.payload as StartupTracker.Milestone? ?: return
        if (milestoneEvents.contains(e.milestoneId)) {
            reportMilestone(e)
        }
    }

    fun setAudienceUrl(audienceTrackerUrl: String?) {
        sender.initialize(audienceTrackerUrl)
    }

    fun logEvent(event: Map<String, String>) {
        // Example: event_name hook_ended, plugin_id p1, hook_type x and hook_duration 20 give
        // "Event posted: 'hook_ended', plugin p1 x in 20 ms"; the hook fields appear only when
        // plugin_id is present.
        APLogger.getLogger().debug(
            "AudienceEventReporter",
            with(event) {
                "Event posted: '${get("event_name")}'${
                    get("plugin_id")?.let { id ->
                        ", plugin $id${get("hook_type")?.let { " $it" } ?: ""}${get("hook_duration")?.let { " in $it ms" } ?: ""}"
                    } ?: ""
                }${get("loading_duration")?.let { ", loading time: $it ms" } ?: ""}"
            },
            event
        )
    }

    fun reportMilestone(e: StartupTracker.Milestone) {
        val data: MutableMap<String, String> = AudienceEventDefaults.createEventBase()
        data["event_name"] = e.milestoneId
        data["event_time"] = e.timestamp.toString()
        // Milestone data is merged last, so its keys replace the base defaults and even event_name
        // or event_time.
        e.data?.let { data.putAll(it) }

        // toMap takes a read-only copy, so the mutable builder map is not shared with the logger
        // or the sender.
        val event = data.toMap()
        logEvent(event)
        sender.enqueueEvent(event)
    }
}
