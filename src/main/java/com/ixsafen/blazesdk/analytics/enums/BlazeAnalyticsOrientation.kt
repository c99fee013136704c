/*
 * Names the portrait and landscape orientations analytics reports, each paired with a capitalized
 * label exposed as the EnumWithValue value.
 */
package com.ixsafen.blazesdk.analytics.enums

import android.os.Parcelable
import androidx.annotation.Keep
import com.ixsafen.blazesdk.utils.parsing.EnumWithValue
import kotlinx.parcelize.Parcelize

/**
 * Orientation types identifiable by analytics
 */
@Keep
@Parcelize
public enum class BlazeAnalyticsOrientation(override val value: String) : EnumWithValue,
    Parcelable {
    PORTRAIT("Portrait"), LANDSCAPE("Landscape");

    /**
     * Returns zero since no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }
}
