/*
 * Names the directions a navigation event can take, with CLOSE counted alongside forward and
 * backward moves; each label is the EnumWithValue value.
 */
package com.ixsafen.blazesdk.analytics.enums

import android.os.Parcelable
import androidx.annotation.Keep
import com.ixsafen.blazesdk.utils.parsing.EnumWithValue
import kotlinx.parcelize.Parcelize

/**
 * Defines direction of navigation.
 */
@Keep
@Parcelize
public enum class EventNavigationDirection(override val value: String) : EnumWithValue, Parcelable {
    FORWARD("Forward"), BACKWARD("Backward"), CLOSE("Close");

    override fun describeContents(): Int {
        return 0
    }
}
