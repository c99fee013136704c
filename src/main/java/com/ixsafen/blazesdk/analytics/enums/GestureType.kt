/*
 * Names the two gestures analytics records as directing navigation, each labeled through the
 * EnumWithValue value.
 */
package com.ixsafen.blazesdk.analytics.enums

import android.os.Parcelable
import androidx.annotation.Keep
import com.ixsafen.blazesdk.utils.parsing.EnumWithValue
import kotlinx.parcelize.Parcelize

/**
 * Basic gesture used to direct navigation
 */
@Keep
@Parcelize
public enum class GestureType(override val value: String) : EnumWithValue, Parcelable {
    /**
     * The label is hyphenated, unlike the constant name.
     */
    SWIPE_UP("Swipe-Up"),
    CLICK("Click");

    override fun describeContents(): Int {
        return 0
    }

}
