/*
 * Names the sources that can start a tracked event, each carrying its readable label as the
 * EnumWithValue value.
 */
package com.ixsafen.blazesdk.analytics.enums

import android.os.Parcelable
import androidx.annotation.Keep
import com.ixsafen.blazesdk.utils.parsing.EnumWithValue
import kotlinx.parcelize.Parcelize

/**
 * Type of trigger identifiable by analytics
 */
@Keep
@Parcelize
public enum class EventStartTrigger(override val value: String) : EnumWithValue, Parcelable {
    WIDGET("Widget"),
    DEEPLINK("Deeplink"),
    /**
     * The label contains a space, so it differs in form from the constant name.
     */
    ENTRYPOINT("Entry Point"),
    WIDGET_AUTO_PLAY("Auto Play from Widget"),
    NOTIFICATION("Notification"),
    APP_FOREGROUND("App Foreground"),
    INLINE("Inline"),
    MOMENTS_CONTAINER("Moments Container"),
    VIEWING_MODE_TRANSITION("Viewing Mode Transition"),
    SKIP("Skip"),
    SWIPE("Swipe"),
    AUTO_SKIP("Auto Skip");

    /**
     * Zero means no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

}
