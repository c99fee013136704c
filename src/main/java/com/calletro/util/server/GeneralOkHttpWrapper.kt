package com.calletro.util.server

import java.io.IOException
import java.io.InputStream
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Requests on an OkHttp client; a status other than 2xx throws [IOException].
 */
class GeneralOkHttpWrapper(private val client: OkHttpClient) {
    /** Posts [body] as JSON and gives the response's body; a null [url] throws. */
    fun doPost(url: String?, body: String, headers: Map<String, String>?): String? =
        execute(
            Request.Builder().url(requireNotNull(url) { "No url to post to" }).headers((headers ?: emptyMap()).toHeaders())
                .post(body.toRequestBody("application/json; charset=utf-8".toMediaType())).build()
        ).use { it.body?.string() }

    /** The response's body as a stream, which the caller closes. */
    fun doGetBinary(url: String, headers: Map<String, String>?): InputStream? =
        execute(Request.Builder().url(url).headers((headers ?: emptyMap()).toHeaders()).build()).body?.byteStream()

    private fun execute(request: Request): Response {
        val response = client.newCall(request).execute()
        if (!response.isSuccessful) {
            response.close()
            throw IOException("HTTP ${response.code} for ${request.url}")
        }
        return response
    }
}
