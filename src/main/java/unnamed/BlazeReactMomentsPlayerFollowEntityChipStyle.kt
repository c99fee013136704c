package unnamed

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerFollowEntityChipStyle
import com.ixsafen.rtnblazesdk.customization.BlazeEnumMapper

/**
 * Represents the customizable style properties for the chip inside the follow entity button.
 * This includes the background color, icon color, and content source of a chip,
 * which can be either an icon or text.
 */
@Keep
data class BlazeReactMomentsPlayerFollowEntityChipStyle(
    val backgroundColor: String?,
    val iconColor: String?,
    val contentSource: ChipContentSource?
) {
    @Keep
    enum class ChipContentSource(
        override val rawValue: kotlin.String,
    ) : BlazeEnumMapper<BlazeMomentsPlayerFollowEntityChipStyle.BlazeMomentsPlayerFollowEntityChipContentSource> {
        /**
         * Each constant pairs its raw value with the matching SDK content source. The enum body
         * does not implement mapToBlazeEnumClass, so any added constant must override it or this
         * will not compile.
         */
        @SerializedName(value = "Icon", alternate = ["ICON"])
        ICON("Icon") {
            override fun mapToBlazeEnumClass(): BlazeMomentsPlayerFollowEntityChipStyle.BlazeMomentsPlayerFollowEntityChipContentSource =
                BlazeMomentsPlayerFollowEntityChipStyle.BlazeMomentsPlayerFollowEntityChipContentSource.ICON
        },
        @SerializedName(value = "Text", alternate = ["TEXT"])
        TEXT("Text") {
            override fun mapToBlazeEnumClass(): BlazeMomentsPlayerFollowEntityChipStyle.BlazeMomentsPlayerFollowEntityChipContentSource =
                BlazeMomentsPlayerFollowEntityChipStyle.BlazeMomentsPlayerFollowEntityChipContentSource.TEXT
        },
    }
}
