/*
 * Describes one media URL to cache, with optional bit rate and file size.
 */
package app.models.parcel

import com.ixsafen.blazesdk.prefetch.PlayerSDKMediaType

data class Cacheable(
    val url: String,
    val bitRate: Float? = null,
    val fileSize: Float? = null,
    val mediaType: PlayerSDKMediaType
)
