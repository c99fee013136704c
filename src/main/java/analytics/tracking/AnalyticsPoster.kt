/*
 * Gives implementers, such as the tracker object, a default postEvent. It packages the action, the
 * category and the optional prop groups into a CreateAndSendEventRunner and passes that runner to
 * the SDK's IO dispatch helper. Only the referring group has a non-null default value. Every other
 * group defaults to null, so callers pass just the groups that apply to the event.
 */
package analytics.tracking

import app.auth.util.dispatchOnIO
import com.ixsafen.blazesdk.analytics.CreateAndSendEventRunner
import com.ixsafen.blazesdk.analytics.enums.EventActionName
import com.ixsafen.blazesdk.analytics.enums.EventCategoryType
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsAd
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsContainer
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsInteraction
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsMoments
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsReferring
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsStory
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsVideos
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsWidget
import com.ixsafen.blazesdk.shared.BlazeSDK

internal interface AnalyticsPoster {
    /**
     * Each parameter is forwarded unchanged to the runner argument of the same kind, so adding a
     * prop group means changing both this signature and the runner call.
     */
    fun postEvent(
        eventAction: EventActionName,
        eventCategory: EventCategoryType,
        referring: AnalyticsPropsReferring = AnalyticsPropsReferring(),
        story: AnalyticsPropsStory? = null,
        moments: AnalyticsPropsMoments? = null,
        videos: AnalyticsPropsVideos? = null,
        widget: AnalyticsPropsWidget? = null,
        ad: AnalyticsPropsAd? = null,
        interaction: AnalyticsPropsInteraction? = null,
        container: AnalyticsPropsContainer? = null,
    ) = BlazeSDK.dispatchOnIO(
        lambda = CreateAndSendEventRunner(
            actionName = eventAction,
            categoryType = eventCategory,
            referringProps = referring,
            storyProps = story,
            momentsProps = moments,
            videosProps = videos,
            widgetProps = widget,
            adProps = ad,
            interactionProps = interaction,
            containerProps = container
        )
    )
}
