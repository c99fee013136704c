package unnamed

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.ixsafen.rtnblazesdk.customization.BlazeEnumMapper
import android.view.Gravity

/**
 * A widget text's alignment, mapped to the TextView gravity it gives.
 * Gson reads a value by its raw value (as the app's options write it) or by the constant's name.
 */
@Keep
enum class BlazeReactTextAlign(
    override val rawValue: String,
    private val blazeValue: Int,
) : BlazeEnumMapper<Int> {
    @SerializedName(value = "Left", alternate = ["LEFT"])
    LEFT("Left", Gravity.START),
    @SerializedName(value = "Center", alternate = ["CENTER"])
    CENTER("Center", Gravity.CENTER_HORIZONTAL),
    @SerializedName(value = "Right", alternate = ["RIGHT"])
    RIGHT("Right", Gravity.END);

    override fun mapToBlazeEnumClass(): Int = blazeValue
}
