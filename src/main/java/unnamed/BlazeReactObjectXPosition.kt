package unnamed

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.ixsafen.rtnblazesdk.customization.BlazeEnumMapper
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectXPosition

/**
 * Horizontal placement of a widget item element.
 * Gson reads a value by its raw value (as the app's options write it) or by the constant's name.
 */
@Keep
enum class BlazeReactObjectXPosition(
    override val rawValue: String,
    private val blazeValue: BlazeObjectXPosition,
) : BlazeEnumMapper<BlazeObjectXPosition> {
    @SerializedName(value = "Start", alternate = ["START"])
    START("Start", BlazeObjectXPosition.START),
    @SerializedName(value = "Center", alternate = ["CENTER"])
    CENTER("Center", BlazeObjectXPosition.CENTER),
    @SerializedName(value = "End", alternate = ["END"])
    END("End", BlazeObjectXPosition.END);

    override fun mapToBlazeEnumClass(): BlazeObjectXPosition = blazeValue
}
