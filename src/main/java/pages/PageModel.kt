package pages

import com.ixsafen.blazesdk.delegates.models.BlazeCTAActionType
import com.ixsafen.blazesdk.features.shared.models.ui_shared.CtaBehavior
import com.ixsafen.blazesdk.features.shared.models.ui_shared.CtaUiModel
import com.ixsafen.blazesdk.features.stories.models.dto.CtaDto
import com.ixsafen.blazesdk.features.stories.models.dto.PageDto
import com.ixsafen.blazesdk.interactions.models.ui.InteractionModel

/**
 * A page of a story as the player shows it: an image or a video ([pageType]) at [mediaUrl], shown
 * for [duration] seconds, with its title, call-to-action, captions (a WebVTT file), share link,
 * interactive overlay and extra info.
 */
data class PageModel(
    val id: String,
    val duration: Double,
    val pageType: String,
    val mediaUrl: String?,
    val title: String?,
    val cta: CtaUiModel?,
    val captionsUrl: String? = null,
    val shareUrl: String? = null,
    val interaction: InteractionModel? = null,
    val extraInfo: Map<String, String> = emptyMap(),
) {
    val isVideo: Boolean get() = pageType == "video"
}

/** A page without an id is dropped; a missing duration is 0 seconds, a missing type an image. */
internal fun PageDto.toPageModel(): PageModel? {
    val pageId = id ?: return null
    return PageModel(
        id = pageId,
        duration = duration ?: 0.0,
        pageType = type ?: "image",
        mediaUrl = mediaUrl,
        title = title,
        cta = cta?.toCtaUiModel(),
        captionsUrl = captionsUrl,
        shareUrl = shareUrl,
    )
}

/**
 * A call-to-action without a link is dropped; "deeplink" is a deep link, any other type a web
 * link. Unless told otherwise it is white with black text and a swipe up acts as its tap.
 */
internal fun CtaDto.toCtaUiModel(): CtaUiModel? {
    val link = url ?: return null
    val actionType = if (type.equals("deeplink", ignoreCase = true)) BlazeCTAActionType.DEEPLINK else BlazeCTAActionType.WEB
    return CtaUiModel(
        type = actionType,
        text = text.orEmpty(),
        url = link,
        backgroundColor = backgroundColor ?: "#FFFFFF",
        textColor = textColor ?: "#000000",
        behavior = CtaBehavior(isSwipeUpEnabled = true),
    )
}
