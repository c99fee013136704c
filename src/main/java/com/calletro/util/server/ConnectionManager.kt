/*
 * Builds a GET with the given headers and runs it on the client from the DI component. It reads
 * the whole body into a FullResponse, closes the response, and only then checks the status. Every
 * failure surfaces as APConnectionException.
 */
package com.calletro.util.server

import com.calletro.di.component.DiComponent
import com.calletro.util.exception.APException
import java.io.IOException
import okhttp3.Headers
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Request

/**
 * GET requests of the app's HTTP client.
 */
object ConnectionManager {
    /**
     * This is a getter, so the client is looked up from the DI component on each request rather
     * than held.
     */
    private val client get() = DiComponent.getInstance().networkComponent().okHttpClient

    /** The body of a successful response. */
    @JvmStatic
    fun doGet(url: String, headers: Map<String, String>?): String? = doGetFullResponse(url, headers).body

    /**
     * A successful or 304 (not modified) response. A request that fails, or that gets any other
     * status, throws [APException.APConnectionException].
     */
    @JvmStatic
    fun doGetFullResponse(url: String, headers: Map<String, String>?): FullResponse {
        val request = try {
            // A malformed url or header makes the builder throw IllegalArgumentException, which
            // becomes a connection exception here.
            Request.Builder().url(url).headers((headers ?: emptyMap()).toHeaders()).build()
        } catch (e: IllegalArgumentException) {
            throw APException.APConnectionException("Bad url $url", e)
        }
        val response = try {
            client.newCall(request).execute().use { FullResponse(it.code, it.body?.string(), it.headers) }
        } catch (e: IOException) {
            throw APException.APConnectionException("Request to $url failed: ${e.message}", e)
        }
        // A 304 passes through, so doGet can return an empty or null body for it; a status such as
        // 404 throws.
        if (response.code !in 200..299 && !response.isNonModified()) {
            throw APException.APConnectionException("HTTP ${response.code} for $url")
        }
        return response
    }
}

class FullResponse(val code: Int, val body: String?, val headers: Headers)

val FullResponse.etag: String? get() = headers["ETag"]

fun FullResponse.isNonModified(): Boolean = code == 304
