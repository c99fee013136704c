package unnamed

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.ixsafen.rtnblazesdk.customization.BlazeEnumMapper
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerCtaIconStyle

/**
 * An icon beside the moments player's call-to-action text.
 * Its enums: Gson reads a value by its raw value (as the app's options write it) or by the constant's name.
 */
@Keep
data class BlazeReactMomentsPlayerCtaIconStyle(
    val iconImage: BlazeReactImage?,
    val iconPositioning: IconPositioning?,
    val iconTint: String?,
) {
    @Keep
    enum class IconPositioning(
        override val rawValue: String,
        private val blazeValue: BlazeMomentsPlayerCtaIconStyle.BlazeIconPositioning,
    ) : BlazeEnumMapper<BlazeMomentsPlayerCtaIconStyle.BlazeIconPositioning> {
        @SerializedName(value = "Start", alternate = ["START"])
        START("Start", BlazeMomentsPlayerCtaIconStyle.BlazeIconPositioning.START),
        @SerializedName(value = "End", alternate = ["END"])
        END("End", BlazeMomentsPlayerCtaIconStyle.BlazeIconPositioning.END);

        override fun mapToBlazeEnumClass(): BlazeMomentsPlayerCtaIconStyle.BlazeIconPositioning = blazeValue
    }
}
