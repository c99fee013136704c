package unnamed

import androidx.annotation.Keep

/**
 * The stories player's style as the app's options give it.
 */
@Keep
data class BlazeReactFenviLixStyle(
    val title: BlazeReactFenviLixTitleTextStyle?,
    val lastUpdate: BlazeReactFenviLixLastUpdateTextStyle?,
    val buttons: BlazeReactFenviLixButtonsStyle?,
    val chips: BlazeReactFenviLixChipsStyle?,
    val backgroundColor: String?,
    val cta: BlazeReactFenviLixCtaStyle?,
    val headerGradient: BlazeReactFenviLixHeaderGradientStyle?,
    val firstTimeSlide: BlazeReactFenviLixFirstTimeSlideStyle?,
    val progressBar: BlazeReactFenviLixProgressBarStyle?,
)
