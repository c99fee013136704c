package com.ixsafen.blazesdk.style.shared.models

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.ixsafen.blazesdk.utils.BlazeParcelable
import kotlin.math.roundToInt

/**
 * A size in density-independent pixels. [toPx] converts it with the display's density.
 */
@Keep
data class BlazeDp(val value: Int) : BlazeParcelable, java.io.Serializable {

    /** The size in pixels, rounded to the nearest whole pixel. */
    val toPx: Int
        get() = (value * Resources.getSystem().displayMetrics.density).roundToInt()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BlazeDp> = object : Parcelable.Creator<BlazeDp> {
            override fun createFromParcel(parcel: Parcel): BlazeDp = BlazeDp(parcel.readInt())

            override fun newArray(size: Int): Array<BlazeDp?> = arrayOfNulls(size)
        }
    }
}
