/*
 * Groups the renditions of one piece of content with its media type.
 */
package app.media2

import com.ixsafen.blazesdk.features.shared.models.ui_shared.MediaType

data class ContentModel(
    val renditions: List<RenditionsModel>,
    val mediaType: MediaType,
)
