package com.calletro.debugging

import com.calletro.eventbus.EventBus
import com.calletro.util.APLogger

/**
 * The milestones of the app's start: each is logged under the tag StartupTracker (X-Ray's timing
 * log keeps those) and posted on the event bus under that topic, where the audience reporter
 * hears it.
 */
object StartupTracker {
    const val TOPIC = "StartupTracker"

    class Milestone(val milestoneId: String, val timestamp: Long, val data: Map<String, String>?)

    @JvmStatic
    fun milestone(milestoneId: String, data: Map<String, String>? = null) {
        val milestone = Milestone(milestoneId, System.currentTimeMillis(), data)
        APLogger.info(TOPIC, milestoneId + (data?.let { " $it" } ?: ""))
        EventBus.post(TOPIC, milestone)
    }
}
