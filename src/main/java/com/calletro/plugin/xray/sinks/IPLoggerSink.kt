/*
 * Batches xray events and posts them to a remote logging endpoint over Retrofit. log adds each
 * event to a locked pending list and re-arms a one-second delayed flush on a dedicated
 * HandlerThread, so sending happens off the caller's thread. flush drains the list under the same
 * lock and sends the batch synchronously. createService builds the Retrofit client and can add a
 * bearer token header.
 */
package com.calletro.plugin.xray.sinks

import android.os.Handler
import android.os.HandlerThread
import android.util.Log

import com.calletro.plugin.xray.remoteprovision.IIPLogger
import com.calletro.util.OSUtil
import com.calletro.xray.core.Event
import com.calletro.xray.core.ISink

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class IPLoggerSink(
    url: String,
    private val instanceId: String,
    token: String? = null
) : ISink {
    private val pendingEvents = mutableListOf<Event>()
    private val handler: Handler
    private val packageName = OSUtil.getPackageName()
    private var logger: IIPLogger

    init {
        // The Handler is bound to the new thread's looper, so every posted flush runs on that
        // thread, one at a time.
        val handler = HandlerThread("IPLogger Sink Worker")
            .apply { start() }
            .looper
            .let { Handler(it) }
        this.handler = handler

        // Retrofit requires a base URL that ends in '/', so one is appended when missing; for
        // example, '.../api' becomes '.../api/'.
        logger = if (url.endsWith('/')) createService(url, token) else createService(
            "$url/",
            token
        )
    }

    fun flush() {
        // Copying and clearing under the lock lets the network call run without holding the lock,
        // and events logged in the meantime start the next batch. An empty list returns without
        // making a request.
        val events = synchronized(pendingEvents) { when {
            pendingEvents.isEmpty() -> return
            else -> ArrayList(pendingEvents).also { pendingEvents.clear() }
        }}

        try {
            val es = logger.logBatch(events).execute()

            // A non-success response or a thrown exception is only logged, and the drained batch
            // is not put back.
            es.takeUnless { it.isSuccessful }
                ?.run { Log.e("IPLoggerSink", "Send failed: ${code()}: ${message()}") }
        } catch (e: Exception) {
            Log.e("IPLoggerSink", "Send failed", e)
        }
    }

    private val flushTask = Runnable(::flush)

    override fun log(event: Event) {
        // Events are batched and sent one second after the last one arrives
        synchronized(pendingEvents) {
            pendingEvents.add(event)
            // Removing the pending task before reposting restarts the delay on each event: events
            // at 0, 0.5 and 0.9 s are sent together at about 1.9 s.
            handler.removeCallbacks(flushTask)
            handler.postDelayed(flushTask, 1000)
        }
    }

    companion object {
        fun createService(endpoint: String, token: String?): IIPLogger {
            val builder = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(endpoint)
                .client(
                    OkHttpClient()
                        .newBuilder()
                        .apply {
                            if (token != null) {
                                // Every request from this client gets the Authorization header;
                                // with a null token no interceptor is added.
                                addInterceptor { chain ->
                                    chain.proceed(
                                        chain.request().newBuilder()
                                            .header("Authorization", "Bearer $token")
                                            .build()
                                    )
                                }
                            }
                        }
                        .build()
                )
            return builder
                .build()
                .create(IIPLogger::class.java)
        }
    }
}
