package unnamed

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.ixsafen.rtnblazesdk.customization.BlazeEnumMapper
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemImageGradientOverlayStyle

/**
 * A gradient over a widget item's image.
 * Its enums: Gson reads a value by its raw value (as the app's options write it) or by the constant's name.
 */
@Keep
data class BlazeReactWidgetItemImageGradientOverlayStyle(
    val isVisible: Boolean?,
    val position: Position?,
    val startColor: String?,
    val endColor: String?,
) {
    @Keep
    enum class Position(
        override val rawValue: String,
        private val blazeValue: BlazeWidgetItemImageGradientOverlayStyle.BlazeGradientPosition,
    ) : BlazeEnumMapper<BlazeWidgetItemImageGradientOverlayStyle.BlazeGradientPosition> {
        @SerializedName(value = "Top", alternate = ["TOP"])
        TOP("Top", BlazeWidgetItemImageGradientOverlayStyle.BlazeGradientPosition.TOP),
        @SerializedName(value = "Bottom", alternate = ["BOTTOM"])
        BOTTOM("Bottom", BlazeWidgetItemImageGradientOverlayStyle.BlazeGradientPosition.BOTTOM);

        override fun mapToBlazeEnumClass(): BlazeWidgetItemImageGradientOverlayStyle.BlazeGradientPosition = blazeValue
    }
}
