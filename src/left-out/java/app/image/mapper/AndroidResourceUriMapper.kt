/*
 * Rewrites an android.resource URI that names a resource by type and name into one that names it
 * by numeric ID, resolved in the package named by the URI authority; other URIs map to null.
 */
package app.image.mapper

import android.content.ContentResolver
import android.net.Uri
import androidx.core.net.toUri
import coil.request.k_2

/**
 * A [Mapper2] that converts `android.resource` [Uri]s into valid
 * resource [Uri]s using their resource ID.
 */
class AndroidResourceUriMapper : Mapper2<Uri, Uri> {
    override fun map(data: Uri, options: k_2): Uri? {
        if (!isAndroidResourceUri(data)) return null

        val packageName = data.authority ?: ""
        val resId = options.g().packageManager.getResourcesForApplication(packageName).run {
            // For .../drawable/icon, segment 0 gives type drawable and segment 1 gives name icon.
            getIdentifier(data.pathSegments[1], data.pathSegments[0], packageName)
        }
        check(resId != 0) { "Invalid android.resource URI: $data" }

        return "android.resource://$packageName/$resId".toUri()
    }

    private fun isAndroidResourceUri(data: Uri): Boolean {
        return data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE &&
                !data.authority.isNullOrBlank() && data.pathSegments.size == 2
    }
}
