/*
 * Describes the moments player's CTA button as the app's options deliver it, with every field
 * nullable so missing keys stay null. Its two enums each pair the options' raw string with a Blaze
 * SDK constant, and mapToBlazeEnumClass hands back that constant, so converting a parsed value
 * needs no lookup table.
 */
package unnamed

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.ixsafen.rtnblazesdk.customization.BlazeEnumMapper
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerCtaStyle

/**
 * The moments player's call-to-action button.
 * Its enums: Gson reads a value by its raw value (as the app's options write it) or by the constant's name.
 */
@Keep
data class BlazeReactMomentsPlayerCtaStyle(
    val cornerRadius: Int?,
    val textSize: Float?,
    val font: BlazeReactTitleFont?,
    val width: Int?,
    val height: Int?,
    val layoutPositioning: LayoutPositioning?,
    val horizontalAlignment: HorizontalAlignment?,
    val icon: BlazeReactMomentsPlayerCtaIconStyle?,
    val isVisible: Boolean?,
) {
    /**
     * Where the CTA sits relative to the bottom button box.
     */
    @Keep
    enum class LayoutPositioning(
        override val rawValue: String,
        private val blazeValue: BlazeMomentsPlayerCtaStyle.BlazeCtaLayoutPositioning,
    ) : BlazeEnumMapper<BlazeMomentsPlayerCtaStyle.BlazeCtaLayoutPositioning> {
        /**
         * Gson accepts either "NextToBottomButtonsBox" or "NEXT_TO_BOTTOM_BUTTONS_BOX" for this
         * constant; any other string leaves the field null.
         */
        @SerializedName(value = "NextToBottomButtonsBox", alternate = ["NEXT_TO_BOTTOM_BUTTONS_BOX"])
        NEXT_TO_BOTTOM_BUTTONS_BOX("NextToBottomButtonsBox", BlazeMomentsPlayerCtaStyle.BlazeCtaLayoutPositioning.NEXT_TO_BOTTOM_BUTTONS_BOX),
        @SerializedName(value = "BelowBottomButtonsBox", alternate = ["BELOW_BOTTOM_BUTTONS_BOX"])
        BELOW_BOTTOM_BUTTONS_BOX("BelowBottomButtonsBox", BlazeMomentsPlayerCtaStyle.BlazeCtaLayoutPositioning.BELOW_BOTTOM_BUTTONS_BOX);

        override fun mapToBlazeEnumClass(): BlazeMomentsPlayerCtaStyle.BlazeCtaLayoutPositioning = blazeValue
    }

    /**
     * The raw value must match one of the four names exactly, e.g. "Center" or "CENTER"; "center"
     * matches neither.
     */
    @Keep
    enum class HorizontalAlignment(
        override val rawValue: String,
        private val blazeValue: BlazeMomentsPlayerCtaStyle.BlazeCtaHorizontalAlignment,
    ) : BlazeEnumMapper<BlazeMomentsPlayerCtaStyle.BlazeCtaHorizontalAlignment> {
        @SerializedName(value = "Start", alternate = ["START"])
        START("Start", BlazeMomentsPlayerCtaStyle.BlazeCtaHorizontalAlignment.START),
        @SerializedName(value = "Center", alternate = ["CENTER"])
        CENTER("Center", BlazeMomentsPlayerCtaStyle.BlazeCtaHorizontalAlignment.CENTER),
        @SerializedName(value = "End", alternate = ["END"])
        END("End", BlazeMomentsPlayerCtaStyle.BlazeCtaHorizontalAlignment.END),
        @SerializedName(value = "Fill", alternate = ["FILL"])
        FILL("Fill", BlazeMomentsPlayerCtaStyle.BlazeCtaHorizontalAlignment.FILL);

        /**
         * Returns the constant given at construction, so the mapping lives in each entry's second
         * argument.
         */
        override fun mapToBlazeEnumClass(): BlazeMomentsPlayerCtaStyle.BlazeCtaHorizontalAlignment = blazeValue
    }
}
