package app.models.parcel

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
) {
    sealed class MediaType {
        abstract val url: String

        data class Image(override val url: String) : MediaType()

        data class Video(override val url: String) : MediaType()
    }

    fun interactionModel(): InteractionModel? = (content as? PageContent.Story)?.page?.interaction
}
