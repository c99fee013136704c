/*
 * Holds one shared registry, reached through get(), whose concurrent map lets sinks be added or
 * removed while other threads log.
 */
package app.xray.registry

import com.calletro.xray.core.Event
import com.calletro.xray.core.ISink
import java.util.concurrent.ConcurrentHashMap

/**
 * The log sinks by name; each event logged reaches every one.
 */
class SinkRegistry private constructor() {
    private val sinks = ConcurrentHashMap<String, ISink>()

    fun getSink(name: String): ISink? = sinks[name]

    fun addSink(name: String, sink: ISink) {
        // A sink added under a name already in use replaces the earlier one.
        sinks[name] = sink
    }

    fun removeSink(name: String) {
        sinks.remove(name)
    }

    /**
     * A sink added or removed while this runs may or may not receive the event.
     */
    fun log(event: Event) = sinks.values.forEach { it.log(event) }

    companion object {
        private val instance = SinkRegistry()

        @JvmStatic
        fun get(): SinkRegistry = instance
    }
}
