package com.ixsafen.blazesdk.analytics

import androidx.annotation.Keep
import java.util.UUID

/** A tracked analytics event waiting for its batch: the event's JSON. */
@Keep
data class AnalyticsTrackLocal(
    val id: String = UUID.randomUUID().toString(),
    val request: String,
    val errorMessage: String,
    val loggedAt: String,
)

/** A do-not-track analytics event waiting for its batch: the event's JSON, without the user's ids. */
@Keep
data class AnalyticsDoNotTrackLocal(
    val id: String = UUID.randomUUID().toString(),
    val request: String,
    val errorMessage: String,
    val loggedAt: String,
)
