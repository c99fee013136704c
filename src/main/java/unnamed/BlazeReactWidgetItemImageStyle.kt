/*
 * Holds a widget item's image options (size, corners, border, thumbnail kind, margins, animation
 * and gradient overlay), each nullable and left null when the options omit it. ThumbnailType pairs
 * each options string with the SDK's BlazeThumbnailType constant, and mapToBlazeEnumClass returns
 * that constant for the conversion to the SDK's image style.
 */
package unnamed

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.ixsafen.rtnblazesdk.customization.BlazeEnumMapper
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemImageStyle

/**
 * A widget item's image.
 * Its enums: Gson reads a value by its raw value (as the app's options write it) or by the constant's name.
 */
@Keep
data class BlazeReactWidgetItemImageStyle(
    val position: BlazeReactWidgetItemImagePosition?,
    val width: Int?,
    val height: Int?,
    val ratio: Float?,
    val cornerRadius: Int?,
    val cornerRadiusRatio: Float?,
    val border: BlazeReactWidgetItemImageContainerBorderStyle?,
    val thumbnailType: ThumbnailType?,
    val margins: BlazeReactMargins?,
    val animatedThumbnail: BlazeReactWidgetItemImageAnimatedThumbnailStyle?,
    val gradientOverlay: BlazeReactWidgetItemImageGradientOverlayStyle?,
) {
    /**
     * The four constants map one-to-one to the SDK's thumbnail types, so the options can name a
     * new SDK type only once it has its own constant here.
     */
    @Keep
    enum class ThumbnailType(
        override val rawValue: String,
        private val blazeValue: BlazeWidgetItemImageStyle.BlazeThumbnailType,
    ) : BlazeEnumMapper<BlazeWidgetItemImageStyle.BlazeThumbnailType> {
        @SerializedName(value = "SquareIcon", alternate = ["SQUARE_ICON"])
        SQUARE_ICON("SquareIcon", BlazeWidgetItemImageStyle.BlazeThumbnailType.SQUARE_ICON),
        @SerializedName(value = "VerticalTwoByThree", alternate = ["VERTICAL_TWO_BY_THREE"])
        VERTICAL_TWO_BY_THREE("VerticalTwoByThree", BlazeWidgetItemImageStyle.BlazeThumbnailType.VERTICAL_TWO_BY_THREE),
        @SerializedName(value = "MainThumbnail", alternate = ["MAIN_THUMBNAIL"])
        MAIN_THUMBNAIL("MainThumbnail", BlazeWidgetItemImageStyle.BlazeThumbnailType.MAIN_THUMBNAIL),
        /**
         * Gson reads "Custom" or "CUSTOM", and any other casing, such as "custom", leaves
         * thumbnailType null.
         */
        @SerializedName(value = "Custom", alternate = ["CUSTOM"])
        CUSTOM("Custom", BlazeWidgetItemImageStyle.BlazeThumbnailType.CUSTOM);

        override fun mapToBlazeEnumClass(): BlazeWidgetItemImageStyle.BlazeThumbnailType = blazeValue
    }
}
