package com.ixsafen.blazesdk.style.widgets

import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.shared.models.BlazeDp
import com.ixsafen.blazesdk.style.shared.models.BlazeInsets

/** A widget item's image: where it stands, its size or ratio, shape, border and overlays. */
@Keep
data class BlazeWidgetItemImageStyle(
    var position: BlazeImagePosition = BlazeImagePosition.TOP,
    var width: BlazeDp? = null,
    var height: BlazeDp? = null,
    var ratio: Float? = null,
    var cornerRadius: BlazeDp = BlazeDp(8),
    var cornerRadiusRatio: Float? = null,
    var border: BlazeWidgetItemImageContainerBorderStyle = BlazeWidgetItemImageContainerBorderStyle(),
    var thumbnailType: BlazeThumbnailType = BlazeThumbnailType.MAIN_THUMBNAIL,
    var margins: BlazeInsets = BlazeInsets(),
    var animatedThumbnail: BlazeWidgetItemImageAnimatedThumbnailStyle = BlazeWidgetItemImageAnimatedThumbnailStyle(),
    var gradientOverlay: BlazeWidgetItemImageGradientOverlayStyle = BlazeWidgetItemImageGradientOverlayStyle(),
) {
    /** Where the image stands relative to the item's title. */
    @Keep
    enum class BlazeImagePosition { TOP, BOTTOM, START, END }

    /** Which of the content's thumbnails the item shows. */
    @Keep
    enum class BlazeThumbnailType { SQUARE_ICON, VERTICAL_TWO_BY_THREE, MAIN_THUMBNAIL, CUSTOM }
}
