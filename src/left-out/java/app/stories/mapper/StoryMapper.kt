/*
 * Converts a nullable list of possibly null story records into StoryModel objects, putting a
 * default in for every missing field. Each story's pages become PageModel objects, and null pages
 * are dropped. Thumbnails, CTAs, media, interactions, captions and ads go to their own mapper
 * objects. The adInfo argument is a fallback for a story that has no ad info of its own, and it
 * always becomes experienceAdInfo. A null list gives an empty list. A null story still gives a
 * StoryModel with an empty id and title.
 */
package app.stories.mapper

import com.ixsafen.blazesdk.ads.models.dto.AdInfoDto
import com.ixsafen.blazesdk.ads.models.ui.BlazeBannerAdInfo
import com.ixsafen.blazesdk.features.shared.models.ui_shared.MediaType
import com.ixsafen.blazesdk.features.stories.models.dto.StoryDto
import com.ixsafen.blazesdk.features.stories.models.ui.StoryModel
import ads.mapping.AdInfoMapper
import interactions.InteractionMapper
import captions.ClosedCaptionMapper
import shared.media.CtaInfoMapper
import shared.media.LayerMediaMapper
import shared.media.ThumbnailMapper
import pages.PageModel
import java.util.Date

/**
 * Keeps one output per input entry, including null stories, so the result has the same length as
 * the input list.
 */
internal fun List<StoryDto?>?.toStoryModels(
    adInfo: AdInfoDto?,
): List<StoryModel> =
    this?.map { story ->
        val pages =
            story?.pages?.mapNotNull { page ->
                if (page != null) {
                    // Missing page fields fall back to duration 0.0, skippable true, index -1 and
                    // banner ads shown. isViewed always starts as false, whatever the record
                    // holds.
                    PageModel(
                        id = page.id.orEmpty(),
                        duration = page.duration ?: 0.0,
                        isSkippable = page.isSkippable ?: true,
                        thumbnail = ThumbnailMapper.toThumbnailModel(page.thumbnail),
                        cta = CtaInfoMapper.toCtaInfoModel(page.cta),
                        updateTimestampMillis = page.updateTime,
                        resources =
                            LayerMediaMapper.toLayerMedia(
                                page.baseLayer,
                                MediaType.MP4,
                            ),
                        isViewed = false,
                        pageType = page.type.orEmpty(),
                        pageIndex = page.index ?: -1,
                        createTimestampMillis = page.createTime,
                        interaction = InteractionMapper.toInteractionModel(page.interaction),
                        ignoreReadStatusForStory = page.ignoreReadStatusForStory ?: false,
                        closedCaptions = page.closedCaptions?.let { ClosedCaptionMapper.toClosedCaptionModels(it) },
                        parentStoryId = page.parentStoryId,
                        // Entries with a missing key or value are dropped
                        extraInfo =
                            page.extraInfo
                                ?.mapNotNull { (key, value) -> if (key != null && value != null) key to value else null }
                                ?.toMap()
                                ?: emptyMap(),
                        shouldShowBannerAd = page.shouldShowBannerAd ?: true,
                        retrievedLanguages = page.retrievedLanguages,
                    )
                } else {
                    // Returning null here makes mapNotNull drop the entry, so pages [p1, null, p2]
                    // become two PageModels.
                    null
                }
            }.orEmpty()
        // A missing updateTime becomes the current time. The unnamed arguments are fixed values
        // (false, a fresh Date, zeros) that never come from the record. For adInfo, the story's
        // own ad info wins over the argument, and the argument is used only when the story has
        // none.
        StoryModel(
            id = story?.id.orEmpty(),
            title = story?.title.orEmpty(),
            isLive = story?.isLive ?: false,
            updateTimestamp = story?.updateTime ?: Date(),
            false,
            Date(),
            description = story?.description.orEmpty(),
            thumbnails = ThumbnailMapper.toThumbnailModels(story?.thumbnails),
            pages = pages,
            adInfo =
                story?.adInfo?.let { storyAdInfo -> AdInfoMapper.toAdInfoModel(storyAdInfo) }
                    ?: adInfo?.let { AdInfoMapper.toAdInfoModel(it) },
            bannerAdInfo =
                story?.bannerAdInfo?.let { banner ->
                    BlazeBannerAdInfo(banner.adUnitId, banner.size, banner.context ?: emptyMap())
                },
            experienceAdInfo = adInfo?.let { AdInfoMapper.toAdInfoModel(it) },
            geoRestriction = story?.geoRestriction,
            // Entries with a missing key or value are dropped
            extraInfo =
                story?.extraInfo
                    ?.mapNotNull { (key, value) -> if (key != null && value != null) key to value else null }
                    ?.toMap()
                    ?: emptyMap(),
            retrievedLanguages = story?.retrievedLanguages,
            false,
            false,
            0,
            0,
            0,
            titleImageUrl = story?.titleImageUrl,
        )
    }.orEmpty()
