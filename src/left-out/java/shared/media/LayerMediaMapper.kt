/*
 * Builds a BaseLayerModel from an optional layer DTO and picks which content model to use from its
 * renditions. A null DTO, null content, or a list that holds only nulls gives empty content with
 * the given default media type and a null position.
 */
package shared.media

import app.media2.BaseLayerModel
import app.media2.ContentModel
import com.ixsafen.blazesdk.features.shared.models.shared_models.BaseLayerDto
import com.ixsafen.blazesdk.features.shared.models.shared_models.ContentModelResolver
import com.ixsafen.blazesdk.features.shared.models.shared_models.RenditionsDto
import com.ixsafen.blazesdk.features.shared.models.shared_models.RenditionsMapper
import com.ixsafen.blazesdk.features.shared.models.ui_shared.MediaType

/**
 * Converts base layer DTOs (BaseLayerDto, ContentDto) to UI models (BaseLayerModel, ContentModel)
 * using priority HLS > DASH > MP4.
 */
object LayerMediaMapper {

    /**
     * Converts a BaseLayerDto (or null) to BaseLayerModel.
     */
    fun toLayerMedia(dto: BaseLayerDto?, defaultMediaType: MediaType): BaseLayerModel {
        val rawContent = dto?.content?.renditions?.filterNotNull().orEmpty()
        val content = if (rawContent.isEmpty()) {
            ContentModel(renditions = emptyList(), defaultMediaType)
        } else {
            // HLS is tried first, then DASH, then MP4, and the first non-null result wins; if none
            // matches, every rendition is mapped as-is with the default media type.
            val hls = ContentModelResolver.findContentModel(rawContent, RenditionsDto.FileTypeDto.HLS)
            hls
                ?: ContentModelResolver.findContentModel(rawContent, RenditionsDto.FileTypeDto.DASH)
                ?: ContentModelResolver.findContentModel(rawContent, RenditionsDto.FileTypeDto.MP4)
                ?: ContentModel(
                    renditions = RenditionsMapper.toRenditionModels(rawContent),
                    defaultMediaType = defaultMediaType,
                )
        }

        return BaseLayerModel(
            position = dto?.type,
            content = content,
        )
    }
}
