/*
 * Records each HTTP call that passes through an OkHttp chain and writes one log line per call, at
 * debug level for success and error level otherwise. intercept builds an HttpRequestLogEntry from
 * the request, passes the request down the chain, fills in the result fields from the response or
 * the thrown exception, and logs in a finally block. Sensitive header values are masked before
 * they are stored. Request and response bodies are captured only when shouldLogBodies allows it.
 * Outside debug mode that check reads a lazily cached flag, so changing the flag there needs a
 * restart.
 */
package com.calletro.debugging.network

import androidx.annotation.Keep
import com.calletro.debugging.DebugFeatures
import com.calletro.util.APDebugUtil
import com.calletro.util.APLogger
import java.io.EOFException
import java.io.IOException
import java.net.HttpURLConnection.HTTP_NOT_MODIFIED
import java.nio.charset.Charset
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okio.Buffer
import okio.GzipSource

class NetworkRequestListener(private val TAG: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The request body is converted to text before the call proceeds, so its text is captured
        // even if the call then fails.
        val requestLog = HttpRequestLogEntry(
            method = request.method,
            url = request.url,
            requestHeaders = redactedMultimap(request.headers),
            requestBody = request.body?.let { bodyToString(it) }
        )

        val startTimeNano = System.currentTimeMillis()

        try {
            val result = chain.proceed(request)

            requestLog.resultCode = result.code
            requestLog.isSuccessful = result.isSuccessful
            requestLog.isRedirect = result.isRedirect
            requestLog.resultHeaders = redactedMultimap(result.headers)
            // responseBodyToString reads from a copy of the buffered bytes, so the returned
            // response body can still be read by the caller.
            requestLog.resultBody = result.body?.let { body ->
                responseBodyToString(body, result.headers)
            }

            return result
        } catch (e: Exception) {
            // An IOException whose message is exactly "Canceled" marks the entry as cancelled
            // instead of failed. isSuccessfulResponse counts cancelled entries as successes, so
            // they are logged at debug level.
            if (e is IOException && "Canceled" == e.message) {
                requestLog.isCancelled = true
            } else {
                requestLog.exception = e
            }
            // The exception is rethrown unchanged, and the finally block still logs the entry
            // before it propagates.
            throw e
        } finally {
            // The elapsed time is in milliseconds and covers both the success path and the
            // exception path.
            requestLog.time = System.currentTimeMillis() - startTimeNano
            logRequest(requestLog, TAG)
        }
    }

    /**
     * requestBody and resultBody default to BODY_NOT_LOGGED. They hold null only when the request
     * has no body or the response body was skipped.
     */
    @Keep
    data class HttpRequestLogEntry(
        val method: String,
        val url: HttpUrl,
        val requestHeaders: Map<String, List<String>>? = null,
        val requestBody: String? = BODY_NOT_LOGGED,
        var isSuccessful: Boolean = false,
        var isRedirect: Boolean = false,
        var resultCode: Int? = null,
        var resultHeaders: Map<String, List<String>>? = null,
        var resultBody: String? = BODY_NOT_LOGGED,
        var exception: Exception? = null,
        var isCancelled: Boolean = false,
        var time: Long = 0
    )

    companion object {
        const val BODY_NOT_LOGGED = "<not logged>"
        const val BODY_BINARY = "<binary>"
        private const val HEADER_REDACTED = "<redacted>"
        /**
         * Names are compared after lowercasing, so "Authorization" and "authorization" are both
         * masked.
         */
        private val redactedHeaderNames =
            setOf("authorization", "proxy-authorization", "cookie", "set-cookie")
        /**
         * Evaluated once on first access, and then reused for the life of the process.
         */
        private val bodyLoggingEnabled by lazy { isBodyLoggingFlagEnabled() }

        /**
         * Each value is replaced one for one. For example, two Set-Cookie values become two
         * "<redacted>" entries, so the number of values is still visible.
         */
        private fun redactedMultimap(headers: Headers): Map<String, List<String>> =
            headers.toMultimap().mapValues { (name, values) ->
                if (name.lowercase() in redactedHeaderNames) values.map { HEADER_REDACTED } else values
            }

        // Register feature flag for HTTP body logging
        init {
            // The flag is registered when the companion object is first initialized, and it
            // defaults to off.
            DebugFeatures.registerFeatureFlag(
                DebugFeatures.FeatureFlag(
                    "enable_http_body_logging",
                    "NetworkRequestListener",
                    "Enable http request body logging (requires restart on release builds)",
                    false
                )
            )
        }

        private fun isBodyLoggingFlagEnabled(): Boolean =
            DebugFeatures.isFeatureFlagEnabled("enable_http_body_logging")

        /**
         * The body is written into an in-memory buffer. The charset comes from the content type,
         * falling back to UTF-8. Any failure during the write or decode becomes an "<error>:
         * message" string instead of propagating.
         */
        fun bodyToString(requestBody: RequestBody): String = if (shouldLogBodies()) {
            try {
                val buffer = Buffer()
                requestBody.writeTo(buffer)
                val contentType = requestBody.contentType()
                val charset = contentType?.charset(Charsets.UTF_8) ?: Charsets.UTF_8
                if (buffer.isPrintable()) buffer.readString(charset) else BODY_BINARY
            } catch (e: Exception) {
                "<error>: ${e.message}"
            }
        } else {
            BODY_NOT_LOGGED
        }

        fun responseBodyToString(
            responseBody: ResponseBody,
            headers: Headers
        ): String? = if (shouldLogBodies()) {
            // contentLength() is -1 when the length is unknown, for example with chunked
            // responses. In that case, and for empty bodies, the result is null.
            if (responseBody.contentLength() > 0) {
                try {
                    val source = responseBody.source()
                    // Pulling the whole body into the source buffer lets it be inspected without
                    // consuming it.
                    source.request(Long.MAX_VALUE) // Buffer the entire body
                    var buffer = source.buffer
                    if ("gzip".equals(headers["Content-Encoding"], ignoreCase = true)) {
                        val gzippedResponseBody = buffer
                        buffer = Buffer()
                        // Decompressing a clone leaves the original gzipped bytes in the source
                        // buffer for the real reader.
                        GzipSource(gzippedResponseBody.clone()).use { gzippedStream ->
                            buffer.writeAll(gzippedStream)
                        }
                    }
                    val charset: Charset =
                        responseBody.contentType()?.charset(Charsets.UTF_8) ?: Charsets.UTF_8
                    if (!buffer.isPrintable()) BODY_BINARY else buffer.clone().readString(charset)
                } catch (e: Exception) {
                    "<error>: ${e.message}"
                }
            } else {
                null
            }
        } else {
            BODY_NOT_LOGGED
        }

        /**
         * Null fields are left out. isSuccessful, isRedirect, isCancelled and exception never
         * appear in the map.
         */
        fun toLogMap(requestLog: HttpRequestLogEntry): Map<String, Any> {
            val result = mutableMapOf<String, Any>()
            result["time"] = requestLog.time
            result["method"] = requestLog.method
            result["url"] = requestLog.url.toString()
            requestLog.requestHeaders?.let { result["requestHeaders"] = it }
            requestLog.requestBody?.let { result["requestBody"] = it }
            requestLog.resultCode?.let { result["resultCode"] = it }
            requestLog.resultHeaders?.let { result["resultHeaders"] = it }
            requestLog.resultBody?.let { result["resultBody"] = it }

            return result
        }

        /**
         * In debug mode the flag is read live on every call. Otherwise the cached value is used.
         */
        private fun shouldLogBodies(): Boolean =
            if (!APDebugUtil.getIsInDebugMode()) {
                isBodyLoggingFlagCached()
            } else {
                isBodyLoggingFlagEnabled()
            }

        private fun isBodyLoggingFlagCached(): Boolean = bodyLoggingEnabled

        /**
         * A 304 Not Modified response and a cancelled call are both treated as success, even
         * though neither is a 2xx response.
         */
        fun isSuccessfulResponse(requestLog: HttpRequestLogEntry): Boolean {
            return requestLog.isSuccessful
                    || requestLog.isRedirect
                    || requestLog.isCancelled
                    || requestLog.resultCode == HTTP_NOT_MODIFIED
        }

        /**
         * Decodes at most 16 code points from the first 64 bytes. A single control character that
         * is not whitespace, such as a NUL byte, classifies the buffer as binary, while tabs and
         * newlines pass.
         */
        private fun Buffer.isPrintable(): Boolean {
            try {
                val prefix = Buffer()
                val byteCount = minOf(size, 64L)
                copyTo(prefix, 0, byteCount)

                for (i in 0..15) {
                    if (prefix.exhausted()) {
                        break
                    }

                    val codePoint = prefix.readUtf8CodePoint()
                    if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                        return false
                    }
                }

                return true
            } catch (e: EOFException) {
                return false // Truncated UTF-8 sequence.
            }
        }

        fun logRequest(requestLog: HttpRequestLogEntry, tag: String) {
            val logger = APLogger.getLogger()
            with(requestLog) {
                // The message has the form "GET url: 404 in 120 ms". A cancelled call reads
                // "Cancelled" instead of a code. A call that failed with no response shows
                // "<no_result>" followed by the exception's text.
                val messageText = "$method ${url}: ${
                    if (isCancelled) "Cancelled " else "${resultCode ?: "<no_result>"} "
                }${exception 
                    ?: ""} in $time ms"
                val logMap = toLogMap(this)
                // Failures go to the error level together with the captured exception.
                if (isSuccessfulResponse(this)) {
                    logger.debug(tag, messageText, logMap)
                } else {
                    logger.error(tag, messageText, exception, logMap)
                }
            }
        }

    }
}
