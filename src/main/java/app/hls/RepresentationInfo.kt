package app.hls

import androidx.media3.exoplayer.dash.manifest.Representation

/**
 * Simple data class to hold DASH representation info for prefetching
 */
data class RepresentationInfo(
    val representation: Representation,
) {
    /**
     * The first base URL of this representation, or an empty string if it has none
     */
    val baseUrl: String = representation.baseUrls.firstOrNull()?.url ?: ""
}
