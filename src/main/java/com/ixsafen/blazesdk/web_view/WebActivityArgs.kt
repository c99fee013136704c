/*
 * Carries an optional title and a required URL for the web view screen and serializes them through
 * Android's Parcelable mechanism.
 */
package com.ixsafen.blazesdk.web_view

import android.os.Parcel
import android.os.Parcelable

/**
 * Arguments for the web view.
 *
 * @property title Optional title.
 * @property url Url to be loaded.
 */
data class WebActivityArgs(val title: String? = null, val url: String) : Parcelable {
    override fun describeContents(): Int = 0

    override fun toString(): String {
        return "BlazeWebActivityArgs(title=$title, url=$url)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(url)
    }

    companion object {
        /**
         * Exposes CREATOR as a static Java field, where the Parcelable framework looks it up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<WebActivityArgs> = ArgsCreator()
    }

    class ArgsCreator : Parcelable.Creator<WebActivityArgs> {
        /**
         * Reads the fields in the order writeToParcel wrote them; a null url makes the non-null
         * assertion throw.
         */
        override fun createFromParcel(parcel: Parcel): WebActivityArgs =
            WebActivityArgs(parcel.readString(), parcel.readString()!!)

        override fun newArray(size: Int): Array<WebActivityArgs?> = arrayOfNulls(size)
    }
}
