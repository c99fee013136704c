/*
 * Names the two audio states analytics reports, each carrying its readable label as the
 * EnumWithValue value.
 */
package com.ixsafen.blazesdk.analytics.enums

import android.os.Parcelable
import androidx.annotation.Keep
import com.ixsafen.blazesdk.utils.parsing.EnumWithValue
import kotlinx.parcelize.Parcelize

/**
 * Audio state identifiable by analytics
 */
@Keep
@Parcelize
public enum class AudioState(override val value: String) : EnumWithValue, Parcelable {
    MUTE("Mute"), UNMUTE("Unmute");

    /**
     * Zero flags no file descriptors in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

}
