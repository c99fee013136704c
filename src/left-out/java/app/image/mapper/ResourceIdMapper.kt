package app.image.mapper

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import androidx.core.net.toUri
import coil.request.k_2

/**
 * A [Mapper2] that converts [Int]s into [Uri]s.
 */
class ResourceIdMapper : Mapper2<Int, Uri> {
    override fun map(data: Int, options: k_2): Uri? {
        return mapResourceId(data, options)
    }

    fun mapResourceId(data: Int, options: k_2): Uri? {
        // IDs that the resources cannot name map to null instead of throwing.
        if (!isValidResourceId(data, options.g())) return null

        return "android.resource://${options.g().packageName}/$data".toUri()
    }

    fun isValidResourceId(data: Int, context: Context): Boolean {
        return try {
            // NotFoundException means the ID is unknown and is reported as false.
            context.resources.getResourceEntryName(data) != null
        } catch (e: Resources.NotFoundException) {
            false
        }
    }
}
