package app.auth

import ar.e_2
import ar.o_2
import ar.z_2
import okhttp3.MediaType
import okhttp3.RequestBody

class GzipRequestBody(val body: RequestBody) : RequestBody() {
    override fun contentType(): MediaType? = body.contentType()

    override fun writeTo(sink: e_2) {
        // use closes the wrapper after the body is written, even if writing throws.
        z_2.c(o_2(sink)).use { body.writeTo(it) }
    }
}
