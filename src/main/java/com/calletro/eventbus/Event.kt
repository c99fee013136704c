package com.calletro.eventbus

/**
 * What is posted on the event bus: its [data] under a [topic].
 */
class Event(val topic: String, val data: Any?) {
    /** The data, as the bus's receivers read it. */
    val payload: Any?
        get() = data

    companion object {
        /** A filter that lets through the events whose data is of [type]. */
        @JvmStatic
        fun typeOf(type: Class<*>): (Event) -> Boolean = { type.isInstance(it.data) }
    }
}
