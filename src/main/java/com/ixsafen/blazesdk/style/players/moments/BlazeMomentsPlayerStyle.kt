package com.ixsafen.blazesdk.style.players.moments

import android.graphics.Color
import androidx.annotation.Keep

/** The whole style of the moments player; [base] is the SDK's default. */
@Keep
data class BlazeMomentsPlayerStyle(
    var headingText: BlazeMomentsPlayerHeadingTextStyle,
    var bodyText: BlazeMomentsPlayerBodyTextStyle,
    var buttons: BlazeMomentsPlayerButtonsStyle,
    var chips: BlazeMomentsPlayerChipsStyle,
    var cta: BlazeMomentsPlayerCtaStyle,
    var backgroundColor: Int,
    var headerGradient: BlazeMomentsPlayerHeaderGradientStyle,
    var footerGradient: BlazeMomentsPlayerFooterGradientStyle,
    var seekBar: BlazeMomentsPlayerSeekBarStyle,
    var firstTimeSlide: BlazeMomentsPlayerFirstTimeSlideStyle,
    var bottomComponentsAlignment: BlazeBottomComponentsAlignment,
    var playerDisplayMode: BlazePlayerDisplayMode,
    var followEntity: BlazeMomentsPlayerFollowEntityStyle,
) : java.io.Serializable {
    /** What the texts, buttons and CTA at the bottom line up with: the video or the container. */
    @Keep
    enum class BlazeBottomComponentsAlignment { VIDEO_BOTTOM, CONTAINER_BOTTOM }

    /** How the video fills the player: cropped to fill it, or kept at 9:16. */
    @Keep
    enum class BlazePlayerDisplayMode { RESIZE_ASPECT_FILL_CENTER_CROP, FIXED_RATIO_9_16 }

    companion object {
        /** A new default style; each call returns a fresh instance the mappers may change. */
        @JvmStatic
        fun base(): BlazeMomentsPlayerStyle = BlazeMomentsPlayerStyle(
            headingText = BlazeMomentsPlayerHeadingTextStyle(),
            bodyText = BlazeMomentsPlayerBodyTextStyle(),
            buttons = BlazeMomentsPlayerButtonsStyle(),
            chips = BlazeMomentsPlayerChipsStyle(),
            cta = BlazeMomentsPlayerCtaStyle(),
            backgroundColor = Color.BLACK,
            headerGradient = BlazeMomentsPlayerHeaderGradientStyle(),
            footerGradient = BlazeMomentsPlayerFooterGradientStyle(),
            seekBar = BlazeMomentsPlayerSeekBarStyle(),
            firstTimeSlide = BlazeMomentsPlayerFirstTimeSlideStyle(),
            bottomComponentsAlignment = BlazeBottomComponentsAlignment.CONTAINER_BOTTOM,
            playerDisplayMode = BlazePlayerDisplayMode.RESIZE_ASPECT_FILL_CENTER_CROP,
            followEntity = BlazeMomentsPlayerFollowEntityStyle(),
        )
    }
}
