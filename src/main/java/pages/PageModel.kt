package pages

import com.ixsafen.blazesdk.delegates.models.BlazeCTAActionType
import com.ixsafen.blazesdk.features.stories.models.dto.CtaDto
import com.ixsafen.blazesdk.features.stories.models.dto.PageDto

/**
 * A page of a story as the player shows it: an image or a video ([pageType]) at [mediaUrl], shown
 * for [duration] seconds, with its title and call-to-action.
 */
data class PageModel(
    val id: String,
    val duration: Double,
    val pageType: String,
    val mediaUrl: String?,
    val title: String?,
    val cta: CtaModel?,
) {
    val isVideo: Boolean get() = pageType == "video"
}

/** A page's call-to-action: a web link or a deep link, and the button's text. */
data class CtaModel(
    val type: BlazeCTAActionType,
    val text: String,
    val url: String,
)

/** A page without an id is dropped; a missing duration is 0 seconds, a missing type an image. */
internal fun PageDto.toPageModel(): PageModel? {
    val pageId = id ?: return null
    return PageModel(
        id = pageId,
        duration = duration ?: 0.0,
        pageType = type ?: "image",
        mediaUrl = mediaUrl,
        title = title,
        cta = cta?.toCtaModel(),
    )
}

/** A call-to-action without a link is dropped; "deeplink" is a deep link, any other type a web link. */
internal fun CtaDto.toCtaModel(): CtaModel? {
    val link = url ?: return null
    val actionType = if (type.equals("deeplink", ignoreCase = true)) BlazeCTAActionType.DEEPLINK else BlazeCTAActionType.WEB
    return CtaModel(actionType, text.orEmpty(), link)
}
