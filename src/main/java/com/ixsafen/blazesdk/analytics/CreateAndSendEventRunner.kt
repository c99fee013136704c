/*
 * Packages one analytics event as a suspendable task. The runner holds an action name, a category
 * and up to eight optional property groups. When invoked, it assembles them into an AnalyticsEvent
 * through AnalyticsEvent.create and passes the result to AnalyticsEventTracker.storeEvent.
 */
package com.ixsafen.blazesdk.analytics

import com.ixsafen.blazesdk.analytics.enums.EventActionName
import com.ixsafen.blazesdk.analytics.enums.EventCategoryType
import com.ixsafen.blazesdk.analytics.models.AnalyticsEvent
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsAd
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsContainer
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsInteraction
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsMoments
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsReferring
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsStory
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsVideos
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsWidget
import analytics.tracking.AnalyticsEventTracker
import kotlinx.coroutines.CoroutineScope

/**
 * Its type matches a coroutine block that receives a CoroutineScope, so an instance can be handed
 * to a builder such as launch; every property group may be null.
 */
internal class CreateAndSendEventRunner(
    private val actionName: EventActionName,
    private val categoryType: EventCategoryType,
    private val referringProps: AnalyticsPropsReferring?,
    private val storyProps: AnalyticsPropsStory?,
    private val momentsProps: AnalyticsPropsMoments?,
    private val videosProps: AnalyticsPropsVideos?,
    private val widgetProps: AnalyticsPropsWidget?,
    private val adProps: AnalyticsPropsAd?,
    private val interactionProps: AnalyticsPropsInteraction?,
    private val containerProps: AnalyticsPropsContainer?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val analyticsEvent = AnalyticsEvent.create(
            eventActionName = actionName,
            eventCategory = categoryType,
            referring = referringProps,
            story = storyProps,
            moments = momentsProps,
            video = videosProps,
            widget = widgetProps,
            ad = adProps,
            interaction = interactionProps,
            container = containerProps,
        )
        // The event is stored only after create returns, and the scope argument plays no part in
        // building or storing it.
        AnalyticsEventTracker.storeEvent(analyticsEvent)
    }
}
