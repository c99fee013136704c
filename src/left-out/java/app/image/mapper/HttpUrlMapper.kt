package app.image.mapper

import coil.request.k_2
import okhttp3.HttpUrl

/**
 * A [Mapper2] that converts [HttpUrl]s to strings.
 */
class HttpUrlMapper : Mapper2<HttpUrl, String> {
    override fun map(data: HttpUrl, options: k_2): String {
        // Never returns null, so every HttpUrl maps to a string.
        return data.toString()
    }
}
