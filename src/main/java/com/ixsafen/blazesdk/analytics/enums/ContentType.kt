/*
 * Names the three content kinds analytics distinguishes, each with a capitalized label exposed as
 * the EnumWithValue value.
 */
package com.ixsafen.blazesdk.analytics.enums

import android.os.Parcelable
import androidx.annotation.Keep
import com.ixsafen.blazesdk.utils.parsing.EnumWithValue
import kotlinx.parcelize.Parcelize

/**
 * Defines types of content.
 */
@Keep
@Parcelize
public enum class ContentType(override val value: String) : EnumWithValue, Parcelable {
    STORY("Story"), MOMENT("Moment"), VIDEO("Video");

    /**
     * Zero: no file descriptors are parceled.
     */
    override fun describeContents(): Int {
        return 0
    }

}
