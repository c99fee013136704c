/*
 * Rebuilds a DelegateModelType from a parcel by reading its constant name as a string; a null
 * string or a name with no matching constant throws.
 */
package parcel.creators

import android.os.Parcel
import android.os.Parcelable
import com.ixsafen.blazesdk.delegates.models.DelegateModelType

internal class EnumParcelCreator : Parcelable.Creator<DelegateModelType> {
    override fun createFromParcel(parcel: Parcel): DelegateModelType {
        return DelegateModelType.valueOf(parcel.readString()!!)
    }

    @Suppress("ktlint:standard:function-return-type")
    override fun newArray(size: Int): Array<DelegateModelType?> {
        return arrayOfNulls(size)
    }
}
