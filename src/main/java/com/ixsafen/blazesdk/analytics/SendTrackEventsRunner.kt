/*
 * Posts a batch of tracked events, given as JSON objects, through the analytics API and returns
 * the Retrofit response.
 */
package com.ixsafen.blazesdk.analytics

import app.network.ApiServices
import com.google.gson.JsonObject
import retrofit2.Response
import kotlin.coroutines.Continuation

internal class SendTrackEventsRunner(private val events: List<JsonObject>, completion: Continuation<Unit>?) : suspend () -> Response<Unit>? {
    override suspend fun invoke(): Response<Unit>? {
        // When no analytics API instance is set, no request is made and null is returned.
        return ApiServices.analyticsApi?.sendTrackEvents(events)
    }
}
