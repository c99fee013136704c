/*
 * Rebuilds OrientationChangeSource values from parcels, where each value is written as its
 * constant's name.
 */
package app.models.parcel

import android.os.Parcel
import android.os.Parcelable
import com.ixsafen.blazesdk.players.models.OrientationChangeSource

internal class OrientationChangeSourceParcelCreator : Parcelable.Creator<OrientationChangeSource> {
    /**
     * valueOf needs an exact constant name; an unknown name throws IllegalArgumentException and a
     * null string throws at the !! check.
     */
    override fun createFromParcel(parcel: Parcel): OrientationChangeSource = OrientationChangeSource.valueOf(parcel.readString()!!)

    override fun newArray(size: Int): Array<OrientationChangeSource?> = arrayOfNulls(size)
}
