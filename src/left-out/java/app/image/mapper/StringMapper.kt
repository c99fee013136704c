package app.image.mapper

import android.net.Uri
import androidx.core.net.toUri
import coil.request.k_2

/**
 * A [Mapper2] that converts [String]s into [Uri]s.
 */
class StringMapper : Mapper2<String, Uri> {
    override fun map(data: String, options: k_2): Uri {
        // Performs no validation, so any string yields a Uri.
        return data.toUri()
    }
}
