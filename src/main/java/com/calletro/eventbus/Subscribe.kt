package com.calletro.eventbus

/**
 * Marks a method of an object given to [subscribeObject]: it receives the data posted on the
 * topic whose type is its one parameter's.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Subscribe

/** Subscribes each [Subscribe] method of [target] to [topic]. */
fun EventBus.subscribeObject(target: Any, topic: String) {
    target.javaClass.methods.filter { it.isAnnotationPresent(Subscribe::class.java) && it.parameterCount == 1 }
        .forEach { method -> subscribeCallback(topic, { method.invoke(target, it.data) }, method.parameterTypes[0]) }
}
