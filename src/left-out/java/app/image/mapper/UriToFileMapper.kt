/*
 * Converts a URI into a File only when canMap accepts it, which needs a file scheme or none and a
 * path starting with '/'; otherwise the result is null.
 */
package app.image.mapper

import android.net.Uri
import coil.request.k_2
import coil.util.i_2
import java.io.File

/**
 * A [Mapper2] that converts [Uri]s into [File]s.
 */
class UriToFileMapper : Mapper2<Uri, File> {
    override fun map(data: Uri, options: k_2): File? {
        if (!canMap(data)) return null

        return if (data.scheme == "file") {
            data.path?.let(::File)
        } else {
            // Without a scheme, the URI's full text becomes the path.
            File(data.toString())
        }
    }

    fun canMap(data: Uri): Boolean {
        return !i_2.r(data) && (data.scheme == null || data.scheme == "file") &&
                data.path.orEmpty().startsWith('/') && i_2.i(data) != null
    }
}
