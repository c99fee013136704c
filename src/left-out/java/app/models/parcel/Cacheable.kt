package app.models.parcel

import com.ixsafen.blazesdk.players.contracts.MediaType2

/**
 * bitRate and fileSize stay null when they are unknown; url and mediaType are required.
 */
data class Cacheable(
    val url: String,
    val bitRate: Float? = null,
    val fileSize: Float? = null,
    val mediaType: MediaType2
)
