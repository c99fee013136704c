/*
 * Wraps a request body so its bytes are gzip-compressed as they are written, keeping the wrapped
 * body's content type.
 */
package app.auth

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.GzipSink
import okio.buffer

class GzipRequestBody(val body: RequestBody) : RequestBody() {
    override fun contentType(): MediaType? = body.contentType()

    override fun writeTo(sink: BufferedSink) {
        GzipSink(sink).buffer().use { body.writeTo(it) }
    }
}
