package com.calletro.xray.core

/**
 * A log event: its [message] at a [LogLevel.level], from a [subsystem] in a [category], with the
 * [data], [exception] and [context] that belong to it.
 */
data class Event(
    val category: String,
    val subsystem: String,
    val level: Int,
    val message: String,
    val data: Map<String, Any>? = null,
    val exception: Throwable? = null,
    val timestamp: Long = System.currentTimeMillis(),
    val context: Map<String, Any>? = null,
)
