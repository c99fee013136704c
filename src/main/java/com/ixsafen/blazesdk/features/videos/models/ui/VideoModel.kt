package com.ixsafen.blazesdk.features.videos.models.ui

import androidx.annotation.Keep
import app.media2.PosterModel
import app.media2.RenditionsModel
import app.models.parcel.MediaSource
import com.ixsafen.blazesdk.features.shared.models.ui_shared.CtaUiModel
import com.ixsafen.blazesdk.players.models.PlayerExitSource
import playables.PageContent
import java.util.Date

/**
 * A video as the SDK shows it. The videos player plays it at [mediaUrl] with its [captions];
 * [isRead] turns true once it was watched to its end.
 */
@Keep
data class VideoModel(
    val id: String,
    val title: String,
    val description: String,
    val thumbnailUrl: String?,
    val isLive: Boolean,
    val updateTimestamp: Date,
    val extraInfo: Map<String, String>,
    val mediaUrl: String? = null,
    val cta: CtaUiModel? = null,
    val captions: List<VideoCaption> = emptyList(),
    var isRead: Boolean = false,
) {
    /** How far the user watched it, in milliseconds, as the content API last told. */
    var lastTimeSpentOnVideo: Float = 0f

    /** Why the video stopped playing, once it did. */
    var endProgressionTrigger: PlayerExitSource? = null

    /** Its stream's renditions: the one at [mediaUrl], of a size the content API doesn't name. */
    val renditions: List<RenditionsModel> get() = listOfNotNull(mediaUrl?.let { RenditionsModel(it, null, null, null) })

    /** Its poster: the one rendition at [thumbnailUrl], of a size the content API doesn't name. */
    val poster: PosterModel get() = PosterModel(listOfNotNull(thumbnailUrl?.let { RenditionsModel(it, null, null, null) }), null)
}

/** The video as a page of the videos player plays it. */
internal fun VideoModel.toMediaSource(): MediaSource = MediaSource(
    id = id,
    content = PageContent.Video(this),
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

/** A caption track of a video, in [language], at [url]. */
@Keep
data class VideoCaption(val language: String, val url: String)
