/*
 * Forwards a recorded AnalyticsEvent to the host's SDK delegate, if one is set, by copying its
 * fields into a BlazeAnalyticsEvent and calling onEventTriggered.
 */
package com.ixsafen.blazesdk.analytics

import com.ixsafen.blazesdk.analytics.models.AnalyticsEvent
import com.ixsafen.blazesdk.analytics.models.BlazeAnalyticsEvent
import com.ixsafen.blazesdk.shared.BlazeSDK
import kotlinx.coroutines.CoroutineScope

internal class NotifyEventDelegateRunner(private val event: AnalyticsEvent) : suspend (CoroutineScope) -> Unit? {
    // Yields null when no delegate is registered.
    override suspend fun invoke(scope: CoroutineScope): Unit? {
        // Because of the safe call, the BlazeAnalyticsEvent is built only when a delegate exists;
        // each copied field keeps its name, from the timestamps and SDK details through to the
        // property groups.
        return BlazeSDK.sdkDelegate?.onEventTriggered(
            BlazeAnalyticsEvent(
                timestamp_utc = event.timestamp_utc,
                timestamp_user_tz = event.timestamp_user_tz,
                sdk_version = event.sdk_version,
                sdk_type = event.sdk_type,
                event_category = event.event_category,
                event_action = event.event_action,
                tech = event.tech,
                user = event.user,
                referring = event.referring,
                story = event.story,
                widget = event.widget,
                moment = event.moment,
                video = event.video,
                ad = event.ad,
                interaction = event.interaction,
            ),
        )
    }
}
