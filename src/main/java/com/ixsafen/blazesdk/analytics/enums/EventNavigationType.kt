/*
 * Distinguishes automatic from manual navigation in analytics events, each case carrying its
 * capitalized label as the EnumWithValue value.
 */
package com.ixsafen.blazesdk.analytics.enums

import android.os.Parcelable
import androidx.annotation.Keep
import com.ixsafen.blazesdk.utils.parsing.EnumWithValue
import kotlinx.parcelize.Parcelize

/**
 * Type of navigation identifiable by analytics events
 */
@Keep
@Parcelize
public enum class EventNavigationType(override val value: String) : EnumWithValue, Parcelable {
    AUTOMATIC("Automatic"), MANUAL("Manual");

    /**
     * Reports no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

}
