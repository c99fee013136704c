package eventtracking

import com.ixsafen.blazesdk.analytics.enums.EventActionName
import com.ixsafen.blazesdk.analytics.enums.EventCategoryType
import com.ixsafen.blazesdk.analytics.models.BlazeAnalyticsEvent
import com.ixsafen.blazesdk.analytics.props.AnalyticsPropsAd
import com.ixsafen.blazesdk.shared.BlazeSDK
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Builds an analytics event and hands it to the SDK delegate's onEventTriggered, unless the app
 * turned analytics off.
 */
internal object AnalyticsEventPoster {
    fun postEvent(
        action: EventActionName,
        category: EventCategoryType,
        context: Map<String, Any?>,
        storyProps: Map<String, Any?>? = null,
        interactionProps: Map<String, Any?>? = null,
        adProps: AnalyticsPropsAd? = null,
    ) {
        if (BlazeSDK.disableAnalytics) return
        val now = Date()
        val utc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val event = BlazeAnalyticsEvent(
            timestamp_utc = utc.format(now),
            timestamp_user_tz = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(now),
            sdk_type = "android",
            event_category = category.value,
            event_action = action.value,
            referring = context,
            story = storyProps,
            ad = adProps,
            interaction = interactionProps,
        )
        BlazeSDK.sdkDelegate?.onEventTriggered(event)
    }
}
