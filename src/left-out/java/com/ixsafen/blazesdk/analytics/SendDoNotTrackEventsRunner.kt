package com.ixsafen.blazesdk.analytics

import com.ixsafen.blazesdk.analytics.models.AnalyticsEvent
import network.ApiHolder
import retrofit2.Response
import java.util.ArrayList

private class SendDoNotTrackEventsRunner(private val events: ArrayList<AnalyticsEvent>) {
    suspend fun run(): Response<*>? {
        // Returns null without sending when no analytics API is set.
        return ApiHolder.analyticsApi?.sendDoNotTrackEvents(events)
    }
}
