/*
 * Turns the content API's nullable video list into the SDK's UI models, filling each missing field
 * with a default so the rest of the SDK reads non-null values.
 */
package app.mapping

import com.ixsafen.blazesdk.features.videos.models.ui.VideoCaption
import com.ixsafen.blazesdk.features.videos.models.dto.VideoDto
import com.ixsafen.blazesdk.features.videos.models.ui.VideoModel
import java.util.Date
import pages.toCtaUiModel

/**
 * Maps the content API's videos to the SDK's; a video without an id is dropped.
 */
internal object VideoMapper {
    /**
     * A null list gives an empty result, and null entries are skipped along with id-less videos,
     * so the output can be shorter than the input.
     */
    fun toVideoModels(videos: List<VideoDto?>?): List<VideoModel> =
        videos.orEmpty().mapNotNull { video ->
            val videoId = video?.id ?: return@mapNotNull null
            // Defaults are an empty title and description, not live, and the current time for the
            // update; extra info keeps only pairs with both key and value, and captions only
            // entries with both language and url.
            VideoModel(
                id = videoId,
                title = video.title.orEmpty(),
                description = video.description.orEmpty(),
                thumbnailUrl = video.thumbnailUrl,
                isLive = video.isLive ?: false,
                updateTimestamp = video.updatedTime ?: Date(),
                extraInfo = video.extraInfo.orEmpty().mapNotNull { (key, value) -> if (key != null && value != null) key to value else null }.toMap(),
                mediaUrl = video.mediaUrl,
                cta = video.cta?.toCtaUiModel(),
                captions = video.captions.orEmpty().mapNotNull { caption ->
                    if (caption?.language != null && caption.url != null) VideoCaption(caption.language, caption.url) else null
                },
            )
        }
}
