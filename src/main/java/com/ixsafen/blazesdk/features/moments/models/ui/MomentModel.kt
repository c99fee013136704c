package com.ixsafen.blazesdk.features.moments.models.ui

import androidx.annotation.Keep
import app.models.parcel.MediaSource
import playables.PageContent
import com.ixsafen.blazesdk.features.moments.models.dto.FollowEntityDto
import com.ixsafen.blazesdk.features.shared.models.ui_shared.CtaUiModel
import com.ixsafen.blazesdk.interactions.models.ui.InteractionModel
import java.util.Date

/**
 * A moment as the SDK shows it. [isRead] turns true once it was displayed; [isLiked] follows the
 * user's like. The moments player plays its video at [mediaUrl].
 */
@Keep
data class MomentModel(
    val id: String,
    val title: String,
    val description: String,
    val thumbnailUrl: String?,
    val isLive: Boolean,
    val updateTimestamp: Date,
    val extraInfo: Map<String, String>,
    var isRead: Boolean = false,
    val mediaUrl: String? = null,
    val cta: CtaUiModel? = null,
    val followEntities: List<FollowEntityDto> = emptyList(),
    var isLiked: Boolean = false,
    /** The moment's interactive overlay; the content API's moments carry none. */
    val interaction: InteractionModel? = null,
)

/** The moment as a page of the moments player plays it: its video, else its thumbnail. */
internal fun MomentModel.toMediaSource(): MediaSource = MediaSource(
    id = id,
    content = PageContent.Moment(this),
    mediaType = mediaUrl?.let { MediaSource.MediaType.Video(it) } ?: MediaSource.MediaType.Image(thumbnailUrl.orEmpty()),
    durationMs = 0L,
    title = title,
    description = description,
    lastUpdate = null,
    titleImageUrl = null,
    progressIndex = null,
    cta = cta,
    isLive = isLive,
)
