/*
 * Routes every log call, whatever its entry point, through one private method. That method writes
 * to android.util.Log at the matching level, then hands an X-Ray Event to the SinkRegistry. The
 * static methods carry no extra data; the shared Logger instance adds a data map, which goes into
 * both the Log text and the event.
 */
package com.calletro.util

import android.util.Log
import app.xray.registry.SinkRegistry
import com.calletro.xray.core.Event
import com.calletro.xray.core.LogLevel

/**
 * The app's logger. Every message goes to android.util.Log under its tag, and as an X-Ray
 * [Event] (category: the tag) to the sinks of the [SinkRegistry]. The logger from [getLogger]
 * also takes the data that belongs to a message.
 */
object APLogger {
    /**
     * Every event is sent under this one subsystem; the tag becomes its category.
     */
    private const val SUBSYSTEM = "default"
    private val logger = Logger()

    @JvmStatic
    fun getLogger(): Logger = logger

    @JvmStatic
    fun verbose(tag: String, message: String) = log(LogLevel.verbose, tag, message)

    @JvmStatic
    fun debug(tag: String, message: String) = log(LogLevel.debug, tag, message)

    @JvmStatic
    fun info(tag: String, message: String) = log(LogLevel.info, tag, message)

    @JvmStatic
    fun warn(tag: String, message: String) = log(LogLevel.warning, tag, message)

    @JvmStatic
    @JvmOverloads
    fun error(tag: String, message: String, throwable: Throwable? = null) =
        log(LogLevel.error, tag, message, throwable = throwable)

    private fun log(level: LogLevel, tag: String, message: String, data: Map<String, Any?>? = null, throwable: Throwable? = null) {
        // The data map is appended through its toString, so message "Saved" with data {id=3} logs
        // "Saved {id=3}". The event keeps the bare message.
        val text = if (data == null) message else "$message $data"
        when (level) {
            LogLevel.verbose -> Log.v(tag, text)
            LogLevel.debug -> Log.d(tag, text)
            LogLevel.info -> Log.i(tag, text)
            LogLevel.warning -> Log.w(tag, text)
            LogLevel.error -> Log.e(tag, text, throwable)
        }
        // Null values are dropped because Event data holds only non-null values; a null map stays
        // null.
        @Suppress("UNCHECKED_CAST")
        val values = data?.filterValues { it != null } as Map<String, Any>?
        SinkRegistry.get().log(Event(tag, SUBSYSTEM, level.level, message, values, throwable))
    }

    class Logger {
        fun debug(tag: String, message: String, data: Map<String, Any?>?) = log(LogLevel.debug, tag, message, data)

        fun info(tag: String, message: String, data: Map<String, Any?>?) = log(LogLevel.info, tag, message, data)

        fun warn(tag: String, message: String, data: Map<String, Any?>?) = log(LogLevel.warning, tag, message, data)

        fun error(tag: String, message: String, throwable: Throwable?, data: Map<String, Any?>?) =
            log(LogLevel.error, tag, message, data, throwable)
    }
}
