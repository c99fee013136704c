package app.models.parcel

import app.media2.AspectRatioDimensionModel
import app.media2.RenditionsModel
import com.ixsafen.blazesdk.features.shared.models.ui_shared.CtaUiModel
import com.ixsafen.blazesdk.interactions.models.ui.InteractionModel
import playables.PageContent

/**
 * A page as the stories player plays it: its [content], its media ([mediaType]) for
 * [durationMs], the texts and CTA of its header and footer, and its place in its story's progress
 * bar ([progressIndex]).
 */
data class MediaSource(
    val id: String,
    val content: PageContent,
    val mediaType: MediaType,
    val durationMs: Long,
    val title: String?,
    val description: String?,
    val lastUpdate: String?,
    val titleImageUrl: String?,
    val progressIndex: Int?,
    val cta: CtaUiModel?,
    val isLive: Boolean,
    val showBannerAd: Boolean? = null,
    val closeButtonEnabled: Boolean = true,
    val isNavigationAllowed: Boolean = true,
    /** Who made the media, as a cast receiver shows it; the content API names none. */
    val artist: String? = null,
    /** A video's rendition at the aspect ratio chosen for it (PlayableRatioResolver); none: its own media. */
    val ratioState: PlayableMedia? = null,
) {
    sealed class MediaType {
        abstract val url: String

        data class Image(override val url: String) : MediaType()

        data class Video(override val url: String) : MediaType()
    }

    /**
     * The stream a cast receiver plays: a video's address (its resolved rendition's, if any), by
     * its kind, with its thumbnail; none for an image.
     */
    val source: PlayableMedia?
        get() = ((ratioState as? PlayableMedia.Resolved)?.contentRendition?.url ?: (mediaType as? MediaType.Video)?.url)?.let { url ->
            val artwork = (ratioState as? PlayableMedia.Resolved)?.posterRendition?.url
                ?: (content as? PageContent.Video)?.video?.thumbnailUrl ?: titleImageUrl
            when {
                ".m3u8" in url -> PlayableMedia.Streamed.Hls(url, artwork)
                ".mpd" in url -> PlayableMedia.Streamed.Dash(url, artwork)
                else -> PlayableMedia.Streamed.Mp4(url, artwork)
            }
        }

    sealed class PlayableMedia {
        sealed class Streamed : PlayableMedia() {
            abstract val url: String
            abstract val artwork: String?

            fun artworkUrl(): String? = artwork

            /** The address, as the media item's id carries it (BlazeVideoManager.MediaItemIdMetadata). */
            fun mediaItemId(): String = url

            data class Hls(override val url: String, override val artwork: String?) : Streamed()

            data class Mp4(override val url: String, override val artwork: String?) : Streamed()

            data class Dash(override val url: String, override val artwork: String?) : Streamed()
        }

        /** A video's stream and poster renditions of the aspect ratio chosen for it. */
        data class Resolved(val contentRendition: RenditionsModel, val posterRendition: RenditionsModel) : PlayableMedia() {
            fun aspectRatio(): AspectRatioDimensionModel? = contentRendition.aspectRatio
        }

        /** A video's aspect ratio when no rendition of it was chosen. */
        data class Fallback(val aspectRatio: AspectRatioDimensionModel?) : PlayableMedia()
    }

    fun interactionModel(): InteractionModel? = (content as? PageContent.Story)?.page?.interaction
}
