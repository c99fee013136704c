/*
 * Builds the referring, story, interaction and ad property sets for stories player analytics and
 * posts events through AnalyticsEventTracker. Each track function ties one event category to its
 * one matching property slot and attaches a referring context rebuilt from the view model's args
 * on every call, with the placement's name lowercased as the screen name. Story props take the
 * page's position from its story's pageIds, so a page missing there gets page_index -1. The
 * builders read only the given content and, for ads, the current story, so they need no call
 * order.
 */
package storyviewmodel

import analytics.tracking.AnalyticsEventTracker
import com.ixsafen.blazesdk.analytics.enums.ContentType
import com.ixsafen.blazesdk.analytics.enums.EventActionName
import com.ixsafen.blazesdk.analytics.enums.EventCategoryType
import com.ixsafen.blazesdk.analytics.enums.PlaybackActionMethod
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsAd
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsInteraction
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsReferring
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsStory
import com.ixsafen.blazesdk.features.stories.players.viewmodels.StoriesPlayerViewModel
import playables.PageContent

/** Where the stories player's events come from: what opened it, and its source. */
internal fun StoriesPlayerViewModel.playerAnalyticsContext() = AnalyticsPropsReferring(
    screenName = args.storyPlacement.name.lowercase(),
    widgetId = args.tags,
)

/** A story page's event properties. */
internal fun StoriesPlayerViewModel.createStoryPlayerProps(
    content: PageContent.Story,
    customActionButtonName: String? = null,
    playbackActionMethod: PlaybackActionMethod? = null,
) = AnalyticsPropsStory(
    story_id = content.story.id,
    story_title = content.story.title,
    page_id = content.page.id,
    page_index = content.story.pageIds.indexOf(content.page.id),
    page_count = content.story.pageIds.size,
    custom_action_button_name = customActionButtonName,
    playback_action_method = playbackActionMethod?.value,
)

/** A page's interaction properties. */
internal fun StoriesPlayerViewModel.createStoryPlayerInteractionProps(content: PageContent.Story) =
    createInteractionProps(content, null)

/**
 * General form behind createStoryPlayerInteractionProps, which passes a null method; interactionId
 * is null when the page has no interaction.
 */
internal fun StoriesPlayerViewModel.createInteractionProps(
    content: PageContent.Story,
    playbackActionMethod: PlaybackActionMethod?,
) = AnalyticsPropsInteraction(
    interactionId = content.page.interaction?.id,
    story_id = content.story.id,
    page_id = content.page.id,
    playbackActionMethod = playbackActionMethod?.value,
)

/** An ad page's properties. */
internal fun StoriesPlayerViewModel.createStoryPlayerAdProps(
    content: PageContent.Ad,
    playbackActionMethod: PlaybackActionMethod? = null,
): AnalyticsPropsAd = AnalyticsPropsAd(
    cardId = currentStory()?.id,
    cardName = currentStory()?.pages?.firstNotNullOfOrNull { (it.content as? PageContent.Story)?.story?.title },
    contentType = ContentType.STORY,
    adUnitId = content.adUnitId,
    playbackActionMethod = playbackActionMethod,
)

/**
 * Only the story slot is filled; the other slots are left to postEvent's defaults.
 */
internal fun StoriesPlayerViewModel.trackStoryEvent(name: EventActionName, storyProps: AnalyticsPropsStory) =
    AnalyticsEventTracker.postEvent(name, EventCategoryType.STORY, playerAnalyticsContext(), story = storyProps)

/**
 * Interaction events carry the interaction slot only, under INTERACTION.
 */
internal fun StoriesPlayerViewModel.trackInteractionEvent(name: EventActionName, interactionProps: AnalyticsPropsInteraction) =
    AnalyticsEventTracker.postEvent(name, EventCategoryType.INTERACTION, playerAnalyticsContext(), interaction = interactionProps)

/**
 * Ad events carry the ad slot only; build adProps with createStoryPlayerAdProps.
 */
internal fun StoriesPlayerViewModel.trackAdEvent(name: EventActionName, adProps: AnalyticsPropsAd) =
    AnalyticsEventTracker.postEvent(name, EventCategoryType.AD, playerAnalyticsContext(), ad = adProps)
