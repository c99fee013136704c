/*
 * Pairs an optional base-layer type with the content that fills it.
 */
package app.media2

import com.ixsafen.blazesdk.features.shared.models.ui_shared.BaseLayerType

data class BaseLayerModel(
    val type: BaseLayerType?,
    val content: ContentModel,
)
