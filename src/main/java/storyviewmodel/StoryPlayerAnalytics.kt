package storyviewmodel

import com.ixsafen.blazesdk.analytics.enums.ContentType
import com.ixsafen.blazesdk.analytics.enums.EventActionName
import com.ixsafen.blazesdk.analytics.enums.EventCategoryType
import com.ixsafen.blazesdk.analytics.enums.PlaybackActionMethod
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsAd
import com.ixsafen.blazesdk.features.stories.players.viewmodels.StoriesPlayerViewModel
import eventtracking.AnalyticsEventPoster
import playables.PageContent

/** Where the stories player's events come from: the player, what opened it, and its source. */
internal fun StoriesPlayerViewModel.playerAnalyticsContext(): Map<String, Any?> = mapOf(
    "player_type" to ContentType.STORY.value,
    "entry_point" to args.storyPlacement.name.lowercase(),
    "source" to args.tags,
)

/** A story page's event properties. */
internal fun StoriesPlayerViewModel.createStoryPlayerProps(
    content: PageContent.Story,
    customActionButtonName: String? = null,
    playbackActionMethod: PlaybackActionMethod? = null,
): Map<String, Any?> = mapOf(
    "story_id" to content.story.id,
    "story_title" to content.story.title,
    "page_id" to content.page.id,
    "page_index" to content.story.pageIds.indexOf(content.page.id),
    "page_count" to content.story.pageIds.size,
    "custom_action_button_name" to customActionButtonName,
    "playback_action_method" to playbackActionMethod?.value,
).filterValues { it != null }

/** A page's interaction properties. */
internal fun StoriesPlayerViewModel.createStoryPlayerInteractionProps(content: PageContent.Story): Map<String, Any?> =
    createInteractionProps(content, null)

internal fun StoriesPlayerViewModel.createInteractionProps(
    content: PageContent.Story,
    playbackActionMethod: PlaybackActionMethod?,
): Map<String, Any?> = mapOf(
    "interaction_id" to content.page.interaction?.id,
    "story_id" to content.story.id,
    "page_id" to content.page.id,
    "playback_action_method" to playbackActionMethod?.value,
).filterValues { it != null }

/** An ad page's properties. */
internal fun StoriesPlayerViewModel.createStoryPlayerAdProps(
    content: PageContent.Ad,
    playbackActionMethod: PlaybackActionMethod? = null,
): AnalyticsPropsAd = AnalyticsPropsAd(
    cardId = currentStory()?.id,
    contentType = ContentType.STORY,
    contentName = playbackActionMethod?.value,
    adUnitId = content.adUnitId,
)

internal fun StoriesPlayerViewModel.trackStoryEvent(name: EventActionName, storyProps: Map<String, Any?>) =
    AnalyticsEventPoster.postEvent(name, EventCategoryType.STORY, playerAnalyticsContext(), storyProps = storyProps)

internal fun StoriesPlayerViewModel.trackInteractionEvent(name: EventActionName, interactionProps: Map<String, Any?>) =
    AnalyticsEventPoster.postEvent(name, EventCategoryType.INTERACTION, playerAnalyticsContext(), interactionProps = interactionProps)

internal fun StoriesPlayerViewModel.trackAdEvent(name: EventActionName, adProps: AnalyticsPropsAd) =
    AnalyticsEventPoster.postEvent(name, EventCategoryType.AD, playerAnalyticsContext(), adProps = adProps)
