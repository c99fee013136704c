/*
 * Holds the moments player's style options as nested parsed objects, with every field nullable so
 * an option the app leaves out stays null. Its two enums each pair the string the options use with
 * a constant of the SDK's BlazeMomentsPlayerStyle. mapToBlazeEnumClass hands over that constant,
 * so a parsed value becomes the SDK's type without matching strings a second time.
 */
package unnamed

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.ixsafen.rtnblazesdk.customization.BlazeEnumMapper
import com.ixsafen.blazesdk.style.players.moments.BlazeMomentsPlayerStyle

/**
 * The moments player's style as the app's options give it.
 * Its enums: Gson reads a value by its raw value (as the app's options write it) or by the constant's name.
 */
@Keep
data class BlazeReactMomentsPlayerStyle(
    val headingText: BlazeReactMomentsPlayerHeadingTextStyle?,
    val bodyText: BlazeReactMomentsPlayerBodyTextStyle?,
    val buttons: BlazeReactMomentsPlayerButtonsStyle?,
    val chips: BlazeReactMomentsPlayerChipsStyle?,
    val cta: BlazeReactMomentsPlayerCtaStyle?,
    val backgroundColor: String?,
    val headerGradient: BlazeReactMomentsPlayerHeaderGradientStyle?,
    val footerGradient: BlazeReactMomentsPlayerFooterGradientStyle?,
    val seekBar: BlazeReactMomentsPlayerSeekBarStyle?,
    val firstTimeSlide: BlazeReactMomentsPlayerFirstTimeSlideStyle?,
    val bottomComponentsAlignment: BottomComponentsAlignment?,
    val playerDisplayMode: PlayerDisplayMode?,
    val followEntity: BlazeReactMomentsPlayerFollowEntityStyle?,
) {
    /**
     * rawValue repeats each SerializedName value, so changing one without the other makes rawValue
     * differ from the string Gson reads.
     */
    @Keep
    enum class BottomComponentsAlignment(
        override val rawValue: String,
        private val blazeValue: BlazeMomentsPlayerStyle.BlazeBottomComponentsAlignment,
    ) : BlazeEnumMapper<BlazeMomentsPlayerStyle.BlazeBottomComponentsAlignment> {
        /**
         * Gson writes the value when serializing and reads either the value or the alternate; an
         * unknown string leaves the field null.
         */
        @SerializedName(value = "VideoBottom", alternate = ["VIDEO_BOTTOM"])
        VIDEO_BOTTOM("VideoBottom", BlazeMomentsPlayerStyle.BlazeBottomComponentsAlignment.VIDEO_BOTTOM),
        @SerializedName(value = "ContainerBottom", alternate = ["CONTAINER_BOTTOM"])
        CONTAINER_BOTTOM("ContainerBottom", BlazeMomentsPlayerStyle.BlazeBottomComponentsAlignment.CONTAINER_BOTTOM);

        /**
         * Returns the SDK constant fixed at construction, with no lookup that could fail.
         */
        override fun mapToBlazeEnumClass(): BlazeMomentsPlayerStyle.BlazeBottomComponentsAlignment = blazeValue
    }

    @Keep
    enum class PlayerDisplayMode(
        override val rawValue: String,
        private val blazeValue: BlazeMomentsPlayerStyle.BlazePlayerDisplayMode,
    ) : BlazeEnumMapper<BlazeMomentsPlayerStyle.BlazePlayerDisplayMode> {
        @SerializedName(value = "ResizeAspectFillCenterCrop", alternate = ["RESIZE_ASPECT_FILL_CENTER_CROP"])
        RESIZE_ASPECT_FILL_CENTER_CROP("ResizeAspectFillCenterCrop", BlazeMomentsPlayerStyle.BlazePlayerDisplayMode.RESIZE_ASPECT_FILL_CENTER_CROP),
        /**
         * The underscores around the ratio digits are part of the name: "FixedRatio_9_16" matches,
         * but "FixedRatio916" does not.
         */
        @SerializedName(value = "FixedRatio_9_16", alternate = ["FIXED_RATIO_9_16"])
        FIXED_RATIO_9_16("FixedRatio_9_16", BlazeMomentsPlayerStyle.BlazePlayerDisplayMode.FIXED_RATIO_9_16);

        override fun mapToBlazeEnumClass(): BlazeMomentsPlayerStyle.BlazePlayerDisplayMode = blazeValue
    }
}
