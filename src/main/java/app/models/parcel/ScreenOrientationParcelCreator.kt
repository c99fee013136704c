/*
 * Rebuilds ScreenOrientation values from parcels by their enum constant name.
 */
package app.models.parcel

import android.os.Parcel
import android.os.Parcelable
import com.ixsafen.blazesdk.players.models.ScreenOrientation

internal class ScreenOrientationParcelCreator : Parcelable.Creator<ScreenOrientation> {
    /**
     * The string must exactly match a constant name, or valueOf throws. A null string throws at
     * the !! check.
     */
    override fun createFromParcel(parcel: Parcel): ScreenOrientation = ScreenOrientation.valueOf(parcel.readString()!!)

    override fun newArray(size: Int): Array<ScreenOrientation?> = arrayOfNulls(size)
}
