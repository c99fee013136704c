package unnamed

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.ixsafen.rtnblazesdk.customization.BlazeEnumMapper
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerFooterGradientStyle

/**
 * The gradient behind a moment's texts and bottom buttons.
 * Its enums: Gson reads a value by its raw value (as the app's options write it) or by the constant's name.
 */
@Keep
data class BlazeReactMomentsPlayerFooterGradientStyle(
    val isVisible: Boolean?,
    val startColor: String?,
    val endColor: String?,
    val endPositioning: EndPositioning?,
) {
    @Keep
    enum class EndPositioning(
        override val rawValue: String,
        private val blazeValue: BlazeMomentsPlayerFooterGradientStyle.BlazeEndPositioning,
    ) : BlazeEnumMapper<BlazeMomentsPlayerFooterGradientStyle.BlazeEndPositioning> {
        @SerializedName(value = "BottomToPlayer", alternate = ["BOTTOM_TO_PLAYER"])
        BOTTOM_TO_PLAYER("BottomToPlayer", BlazeMomentsPlayerFooterGradientStyle.BlazeEndPositioning.BOTTOM_TO_PLAYER),
        @SerializedName(value = "BottomToContainer", alternate = ["BOTTOM_TO_CONTAINER"])
        BOTTOM_TO_CONTAINER("BottomToContainer", BlazeMomentsPlayerFooterGradientStyle.BlazeEndPositioning.BOTTOM_TO_CONTAINER);

        override fun mapToBlazeEnumClass(): BlazeMomentsPlayerFooterGradientStyle.BlazeEndPositioning = blazeValue
    }
}
