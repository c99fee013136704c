/*
 * Names the device connection kinds with lowercase labels; unlike its sibling enums it declares
 * value itself instead of implementing EnumWithValue.
 */
package com.ixsafen.blazesdk.analytics.enums

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * Defines types of Connection possible from device.
 */
@Keep
@Parcelize
public enum class ConnectionType(public val value: String) : Parcelable {
    WIRED("wired"), WIRELESS("wireless"), CELLULAR("cellular");

    override fun describeContents(): Int {
        return 0
    }
}
