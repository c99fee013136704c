package com.ixsafen.blazesdk.features.videos.models.ui

import androidx.annotation.Keep
import app.models.parcel.CaptionState
import app.models.parcel.MediaSource
import com.ixsafen.blazesdk.players.models.PlayerExitSource
import pages.CtaModel
import preferences.CaptionPreferences
import java.util.Date

/**
 * A video as the SDK shows it. The videos player plays it at [mediaUrl] with its [captions];
 * [isRead] turns true once it started.
 */
@Keep
data class VideoModel(
    override val id: String,
    val title: String,
    val description: String,
    val thumbnailUrl: String?,
    val isLive: Boolean,
    val updateTimestamp: Date,
    val extraInfo: Map<String, String>,
    val mediaUrl: String? = null,
    val cta: CtaModel? = null,
    val captions: List<VideoCaption> = emptyList(),
    var isRead: Boolean = false,
) : MediaSource {
    /** Why the video stopped playing, once it did. */
    var endProgressionTrigger: PlayerExitSource? = null

    /** A video with caption tracks has captions, on while the user has chosen a captions language. */
    override val captionState: CaptionState?
        get() = if (captions.isEmpty()) null else CaptionState(CaptionPreferences.preferredType != null)
}

/** A caption track of a video, in [language], at [url]. */
@Keep
data class VideoCaption(val language: String, val url: String)
