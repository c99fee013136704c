package com.calletro.plugin.xray.remoteprovision

import com.calletro.xray.core.Event

import fr.a_2
import fr.o_2

import retrofit2.b_2

/**
 * Sends a whole batch in one call. The path is relative to the base URL.
 */
interface IIPLogger {
    @o_2("postBatchEvents")
    fun logBatch(@a_2 events: List<Event>): b_2<String>
}
