package com.calletro.util

import android.util.Log

/**
 * The app's logger. Every message goes to android.util.Log under its tag; the logger from
 * [getLogger] also takes the data that belongs to a message and writes it after the message.
 */
object APLogger {
    private val logger = Logger()

    @JvmStatic
    fun getLogger(): Logger = logger

    @JvmStatic
    fun verbose(tag: String, message: String) {
        Log.v(tag, message)
    }

    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    @JvmStatic
    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }

    @JvmStatic
    @JvmOverloads
    fun error(tag: String, message: String, throwable: Throwable? = null) {
        Log.e(tag, message, throwable)
    }

    class Logger {
        fun debug(tag: String, message: String, data: Any?) = Log.d(tag, withData(message, data))

        fun info(tag: String, message: String, data: Any?) = Log.i(tag, withData(message, data))

        fun warn(tag: String, message: String, data: Any?) = Log.w(tag, withData(message, data))

        fun error(tag: String, message: String, throwable: Throwable?, data: Any?) =
            Log.e(tag, withData(message, data), throwable)

        private fun withData(message: String, data: Any?) = if (data == null) message else "$message $data"
    }
}
