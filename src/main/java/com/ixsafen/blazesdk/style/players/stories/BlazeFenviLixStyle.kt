/*
 * Gathers the stories player's look into one mutable data class of nine parts, from the title and
 * last-update text to the segmented progress bar. The companion's base builds the default from
 * each part's no-argument defaults, except the title. The title is set here to 14sp white visible
 * text with no font resource, with a hidden 24dp image from a dynamic source. The background is
 * black.
 */
package com.ixsafen.blazesdk.style.players.stories

import android.graphics.Color
import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.shared.models.BlazeDp

/** The whole style of the stories player; [base] is the SDK's default. */
@Keep
data class BlazeFenviLixStyle(
    var title: BlazeFenviLixTitleTextStyle,
    var lastUpdate: BlazeFenviLixLastUpdateTextStyle,
    var buttons: BlazeFenviLixButtonsStyle,
    var chips: BlazeFenviLixChipsStyle,
    var backgroundColor: Int,
    var cta: BlazeFenviLixCtaStyle,
    var headerGradient: BlazeFenviLixHeaderGradientStyle,
    var firstTimeSlide: BlazeFenviLixFirstTimeSlideStyle,
    var progressBar: BlazeFenviLixProgressBarStyle,
) {
    companion object {
        /** A new default style; each call returns a fresh instance the mappers may change. */
        @JvmStatic
        fun base(): BlazeFenviLixStyle = BlazeFenviLixStyle(
            title = BlazeFenviLixTitleTextStyle(
                fontResId = null,
                textSize = 14f,
                textColor = Color.WHITE,
                isVisible = true,
                image = BlazeFenviLixTitleImageStyle(
                    isVisible = false,
                    size = BlazeDp(24),
                    source = BlazeFenviLixTitleImageStyle.BlazeFenviLixTitleImageSource.Dynamic(),
                ),
            ),
            lastUpdate = BlazeFenviLixLastUpdateTextStyle(),
            buttons = BlazeFenviLixButtonsStyle(),
            chips = BlazeFenviLixChipsStyle(),
            backgroundColor = Color.BLACK,
            cta = BlazeFenviLixCtaStyle(),
            headerGradient = BlazeFenviLixHeaderGradientStyle(),
            firstTimeSlide = BlazeFenviLixFirstTimeSlideStyle(),
            progressBar = BlazeFenviLixProgressBarStyle(),
        )
    }
}
