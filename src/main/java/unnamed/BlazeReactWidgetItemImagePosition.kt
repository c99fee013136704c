package unnamed

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.ixsafen.rtnblazesdk.customization.BlazeEnumMapper
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemImageStyle

/**
 * Where a widget item's image stands relative to its title.
 * Gson reads a value by its raw value (as the app's options write it) or by the constant's name.
 */
@Keep
enum class BlazeReactWidgetItemImagePosition(
    override val rawValue: String,
    private val blazeValue: BlazeWidgetItemImageStyle.BlazeImagePosition,
) : BlazeEnumMapper<BlazeWidgetItemImageStyle.BlazeImagePosition> {
    @SerializedName(value = "Top", alternate = ["TOP"])
    TOP("Top", BlazeWidgetItemImageStyle.BlazeImagePosition.TOP),
    @SerializedName(value = "Bottom", alternate = ["BOTTOM"])
    BOTTOM("Bottom", BlazeWidgetItemImageStyle.BlazeImagePosition.BOTTOM),
    @SerializedName(value = "Start", alternate = ["START"])
    START("Start", BlazeWidgetItemImageStyle.BlazeImagePosition.START),
    @SerializedName(value = "End", alternate = ["END"])
    END("End", BlazeWidgetItemImageStyle.BlazeImagePosition.END);

    override fun mapToBlazeEnumClass(): BlazeWidgetItemImageStyle.BlazeImagePosition = blazeValue
}
