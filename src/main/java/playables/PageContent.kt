package playables

import app.models.parcel.CaptionAvailability
import app.models.parcel.MediaSource
import captions.CaptionCue
import com.ixsafen.blazesdk.features.moments.models.ui.MomentModel
import com.ixsafen.blazesdk.features.stories.models.ui.StoryModel
import com.ixsafen.blazesdk.features.videos.models.ui.VideoModel
import pages.PageModel
import preferences.CaptionPreferences

/**
 * What a page of a player shows: a page of a story, a moment, a video, or an ad.
 */
sealed class PageContent {
    data class Story(val page: PageModel, val story: StoryModel) : PageContent()

    data class Moment(val moment: MomentModel) : PageContent()

    data class Video(val video: VideoModel) : PageContent()

    data class Ad(val adUnitId: String) : PageContent()

    fun isAd(): Boolean = this is Ad
}

/** How captions were turned on or off: by the viewer. */
enum class CaptionsToggleType { MANUAL }

/**
 * A page's captions: the WebVTT file at [url], if the page has one, a track of no known language.
 */
class Captionable(private val url: String?) : CaptionAvailability {
    override val cues: List<CaptionCue>? get() = url?.let { listOf(CaptionCue("")) }

    fun hasCaptions(): Boolean = url != null

    fun areCaptionsEnabled(): Boolean = hasCaptions() && enabled

    fun captionsUrl(): String? = url

    /** Whether a page with captions is available on the device: when it has them. */
    override fun isAvailableOn(): Boolean = hasCaptions()

    companion object {
        /** Shared by the pages: the viewer's last choice (the captions button). */
        @Volatile
        var enabled: Boolean = true
    }
}

/**
 * A story page's captions, or a video's track in the captions language chosen last (none while
 * captions are off); an ad has none.
 */
fun MediaSource.captionable(): Captionable? = when (val page = content) {
    is PageContent.Story -> Captionable(page.page.captionsUrl)
    is PageContent.Video -> Captionable(page.video.captions.firstOrNull { it.language == CaptionPreferences.language.value }?.url)
    else -> null
}

/** The page's and its story's extra info; the page's entries win. */
fun PageContent.mergedExtraInfo(): Map<String, String> = when (this) {
    is PageContent.Story -> story.extraInfo + page.extraInfo
    is PageContent.Moment -> moment.extraInfo
    is PageContent.Video -> video.extraInfo
    is PageContent.Ad -> emptyMap()
}

/** The image shown until the page's media plays: the page's image, or its story's thumbnail. */
fun MediaSource.previewImageUrl(): String? = when (val type = mediaType) {
    is MediaSource.MediaType.Image -> type.url
    is MediaSource.MediaType.Video -> (content as? PageContent.Story)?.story?.thumbnailUrl ?: (content as? PageContent.Video)?.video?.thumbnailUrl
}

/** The link a story page is shared with; an ad or a page without one can't be shared. */
fun MediaSource.shareable(): String? = (content as? PageContent.Story)?.page?.shareUrl
