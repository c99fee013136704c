package com.ixsafen.blazesdk.analytics.models

import androidx.annotation.Keep
import com.google.gson.Gson

/**
 * An analytics event as the app's delegate receives it: when it happened, what it is, and the
 * properties of what it concerns (device, user, referrer, story, widget, moment, video, ad,
 * interaction).
 */
@Keep
data class BlazeAnalyticsEvent(
    val timestamp_utc: String? = null,
    val timestamp_user_tz: String? = null,
    val sdk_version: String? = null,
    val sdk_type: String? = null,
    val event_category: Any? = null,
    val event_action: Any? = null,
    val tech: Any? = null,
    val user: Any? = null,
    val referring: Any? = null,
    val story: Any? = null,
    val widget: Any? = null,
    val moment: Any? = null,
    val video: Any? = null,
    val ad: Any? = null,
    val interaction: Any? = null
) {
    fun getAsJsonString(): String = Gson().toJson(this)
}
