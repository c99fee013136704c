package com.calletro.eventbus

import io.reactivex.Scheduler

/**
 * The event bus as a registry of receivers: a receiver hears the events posted under its
 * subsystem's topic that its filter lets through, on the scheduler it names.
 */
class CallbackRegistry {
    fun interface ICallbackReceiver {
        fun onEvent(event: Event)
    }

    fun subscribe(
        filter: (Event) -> Boolean,
        receiver: ICallbackReceiver,
        type: Class<*>,
        subsystem: String,
        category: String,
        scheduler: Scheduler,
    ) = EventBus.subscribeCallback(subsystem, { event ->
        if (filter(event)) scheduler.scheduleDirect { receiver.onEvent(event) }
    }, type)
}
