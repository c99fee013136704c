/*
 * Defines the record one analytics event is stored and sent as. The companion's create stamps the
 * current time twice, once in UTC and once in the device's zone. It then fills SDK, OS and device
 * details from SdkBootstrapper and Build, takes the user ids from BlazeSDK and UserIdProvider, and
 * copies the caller's props unchanged.
 */
package com.ixsafen.blazesdk.analytics.models

import android.os.Build
import androidx.annotation.Keep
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
import analytics.tracking.UserIdProvider
import app.ui.style.SdkBootstrapper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * An analytics event as it is stored and sent in a batch: when it happened, what it is, the
 * device and user, and the props of what it concerns.
 */
@Keep
internal data class AnalyticsEvent(
    val timestamp_utc: String,
    val timestamp_user_tz: String,
    val sdk_version: String?,
    val sdk_type: String?,
    val event_category: String,
    val event_action: String,
    val tech: Map<String, String?>,
    val user: AnalyticsUser,
    val referring: AnalyticsPropsReferring?,
    val story: AnalyticsPropsStory?,
    val widget: AnalyticsPropsWidget?,
    val moment: AnalyticsPropsMoments?,
    val video: AnalyticsPropsVideos?,
    val ad: AnalyticsPropsAd?,
    val interaction: AnalyticsPropsInteraction?,
    val container: AnalyticsPropsContainer?,
) {
    companion object {
        /**
         * Builds a complete event from the action, category and subject props; note that the
         * moments argument is stored in the moment field.
         */
        suspend fun create(
            eventActionName: EventActionName,
            eventCategory: EventCategoryType,
            referring: AnalyticsPropsReferring?,
            story: AnalyticsPropsStory?,
            moments: AnalyticsPropsMoments?,
            video: AnalyticsPropsVideos?,
            widget: AnalyticsPropsWidget?,
            ad: AnalyticsPropsAd?,
            interaction: AnalyticsPropsInteraction?,
            container: AnalyticsPropsContainer?,
        ): AnalyticsEvent {
            // One Date feeds both timestamps, so they name the same instant. At 14:05:09.123 UTC
            // on a device at UTC+2, they read T14:05:09.123Z and T16:05:09.123+0200.
            val now = Date()
            // The quoted Z is a literal letter, so the zone is forced to UTC for that suffix to be
            // true. A new formatter is made on each call instead of sharing one SimpleDateFormat.
            val utc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            // The second formatter keeps the default zone and prints its offset with the unquoted
            // Z. The generated user id comes from UserIdProvider.getOrCreateUserId.
            return AnalyticsEvent(
                timestamp_utc = utc.format(now),
                timestamp_user_tz = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(now),
                sdk_version = SdkBootstrapper.sdkVersion,
                sdk_type = SdkBootstrapper.sdkType,
                event_category = eventCategory.value,
                event_action = eventActionName.value,
                tech = mapOf("os" to "Android", "os_version" to SdkBootstrapper.osVersion, "device_model" to Build.MODEL),
                user = AnalyticsUser(BlazeSDK.externalUserId, UserIdProvider.getOrCreateUserId()),
                referring = referring,
                story = story,
                widget = widget,
                moment = moments,
                video = video,
                ad = ad,
                interaction = interaction,
                container = container,
            )
        }
    }
}

/** The user an event is about; under do-not-track the tracker replaces both ids. */
@Keep
internal data class AnalyticsUser(var external_user_id: String?, var generated_user_id: String?)
