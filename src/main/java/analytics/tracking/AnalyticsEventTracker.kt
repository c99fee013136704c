/*
 * Records an analytics event on the device. When do-not-track is on, it clears the external user
 * id and replaces the generated id with a fixed marker. It then notifies the event delegate on the
 * main dispatcher. Unless analytics are disabled, it serializes the event and inserts it into one
 * of two local tables, chosen by the same do-not-track flag. The delegate runs before the disable
 * check, so listeners still receive events that are never stored.
 */
package analytics.tracking

import com.ixsafen.blazesdk.analytics.AnalyticsDoNotTrackLocal
import com.ixsafen.blazesdk.analytics.AnalyticsTrackLocal
import com.ixsafen.blazesdk.analytics.NotifyEventDelegateRunner
import com.ixsafen.blazesdk.analytics.models.AnalyticsEvent
import com.ixsafen.blazesdk.database.BlazeDatabase
import com.ixsafen.blazesdk.shared.BlazeSDK
import formatting.LogFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The internal actor for Analytics Events
 */
internal object AnalyticsEventTracker : AnalyticsPoster {

    /**
     * Stores a [AnalyticsEvent] in a local database and notifies the event.
     *
     * @param event The [AnalyticsEvent] to be stored.
     */
    suspend fun storeEvent( event: AnalyticsEvent) {
        // Anonymizing happens before the delegate is notified, so listeners get the same scrubbed
        // user fields that are written to storage.
        if (BlazeSDK.doNotTrack) {
            event.user.external_user_id = null
            event.user.generated_user_id = "do_not_track"
        }

        withContext(Dispatchers.Main, NotifyEventDelegateRunner(event))

        if (BlazeSDK.disableAnalytics) {
            return
        }
        // A null serialization or a missing database instance ends the call silently, and the
        // event is dropped with no retry.
        val stringEvent = LogFormatter.format(event) ?: return
        val database = BlazeDatabase.instance() ?: return
        if (BlazeSDK.doNotTrack) {
            database.analyticsDoNotTrackDao?.apply {
                insert(
                    AnalyticsDoNotTrackLocal(
                        request = stringEvent,
                        errorMessage = "", loggedAt = ""
                    )
                )
            }
        } else {
            database.analyticsTrackDao?.apply {
                insert(
                    AnalyticsTrackLocal(
                        request = stringEvent,
                        errorMessage = "", loggedAt = ""
                    )
                )
            }
        }
    }
}
