package com.calletro.eventbus

/**
 * What is posted on the event bus: its [data] under a [topic].
 */
class Event(val topic: String, val data: Any?)
