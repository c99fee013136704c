package unnamed

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.ixsafen.rtnblazesdk.customization.BlazeEnumMapper
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectYPosition

/**
 * Vertical placement of a widget item element.
 * Gson reads a value by its raw value (as the app's options write it) or by the constant's name.
 */
@Keep
enum class BlazeReactObjectYPosition(
    override val rawValue: String,
    private val blazeValue: BlazeObjectYPosition,
) : BlazeEnumMapper<BlazeObjectYPosition> {
    @SerializedName(value = "Top", alternate = ["TOP"])
    TOP("Top", BlazeObjectYPosition.TOP),
    @SerializedName(value = "Center", alternate = ["CENTER"])
    CENTER("Center", BlazeObjectYPosition.CENTER),
    @SerializedName(value = "Bottom", alternate = ["BOTTOM"])
    BOTTOM("Bottom", BlazeObjectYPosition.BOTTOM);

    override fun mapToBlazeEnumClass(): BlazeObjectYPosition = blazeValue
}
