/*
 * Restores an ErrorCategory from a parcel through valueOf, so the string read must exactly match a
 * constant name; a null string fails at the assertion.
 */
package parcel.creators

import android.os.Parcel
import android.os.Parcelable
import com.ixsafen.blazesdk.delegates.models.ErrorCategory

internal class ModelParcelCreator : Parcelable.Creator<ErrorCategory> {
    override fun createFromParcel(parcel: Parcel): ErrorCategory {
        return ErrorCategory.valueOf(parcel.readString()!!)
    }

    @Suppress("ktlint:standard:function-return-type")
    override fun newArray(size: Int): Array<ErrorCategory?> {
        return arrayOfNulls(size)
    }
}
