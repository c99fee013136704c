package com.calletro.eventbus

import com.calletro.util.APLogger
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's event bus: what is posted under a topic reaches, on the posting thread, each callback
 * subscribed to that topic for the type of the data.
 */
object EventBus {
    private const val TAG = "EventBus"

    private class Subscription(val topic: String, val callback: (Event) -> Unit, val type: Class<*>)

    private val subscriptions = CopyOnWriteArrayList<Subscription>()

    @JvmStatic
    fun get(): EventBus = this

    /** The bus for receivers that filter what they hear and name their scheduler. */
    val registry = CallbackRegistry()

    fun subscribeCallback(topic: String, callback: (Event) -> Unit, type: Class<*>) {
        subscriptions += Subscription(topic, callback, type)
        APLogger.debug(TAG, "Subscribed to $topic for ${type.simpleName}")
    }

    fun post(topic: String, data: Any?) {
        val event = Event(topic, data)
        subscriptions.filter { it.topic == topic && (data == null || it.type.isInstance(data)) }.forEach {
            try {
                it.callback(event)
            } catch (e: Exception) {
                APLogger.error(TAG, "Subscriber of $topic failed", e)
            }
        }
    }
}
