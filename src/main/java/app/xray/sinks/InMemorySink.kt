package app.xray.sinks

import com.calletro.xray.core.Event
import com.calletro.xray.core.ISink

/**
 * Keeps the latest log events at or above [minLevel] in memory, up to [capacity] of them.
 */
class InMemorySink(private val minLevel: Int, private val capacity: Int = 1000) : ISink {
    private val store = EventStore()

    fun eventStore(): EventStore = store

    override fun log(event: Event) {
        if (event.level >= minLevel) store.add(event)
    }

    inner class EventStore {
        private val events = ArrayDeque<Event>()

        @Synchronized
        fun add(event: Event) {
            if (events.size == capacity) events.removeFirst()
            events.addLast(event)
        }

        /** The kept events, oldest first. */
        @Synchronized
        fun snapshot(): List<Event> = events.toList()
    }
}
