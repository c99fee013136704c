package com.ixsafen.blazesdk.style.players.stories

import androidx.annotation.Keep

/** The stories player's buttons and the app's own buttons on its top stack. */
@Keep
data class BlazeFenviLixButtonsStyle(
    var mute: BlazeFenviLixButtonStyle = BlazeFenviLixButtonStyle(),
    var exit: BlazeFenviLixButtonStyle = BlazeFenviLixButtonStyle(),
    var share: BlazeFenviLixButtonStyle = BlazeFenviLixButtonStyle(),
    var topStackCustomActionButtons: List<BlazeFenviLixCustomActionButton> = emptyList(),
    var captions: BlazeFenviLixButtonStyle = BlazeFenviLixButtonStyle(),
    var topStackOrder: List<TopStackButtons> = listOf(TopStackButtons.Exit, TopStackButtons.Mute, TopStackButtons.Share, TopStackButtons.Captions),
) {
    /**
     * The top buttons from the progress bar's end inwards: [topStackOrder], then each custom
     * action button it doesn't name.
     */
    val topStackOrderMergedWithMissingCustomActionButtons: List<TopStackButtons>
        get() = topStackOrder + topStackCustomActionButtons
            .map { TopStackButtons.Custom(it.customParams.id) }
            .filter { it !in topStackOrder }

    /** The buttons that can stand on the top stack, in the order [FenviLixButtonsDefaults] gives. */
    @Keep
    sealed class TopStackButtons {
        @Keep
        object Exit : TopStackButtons()

        @Keep
        object Mute : TopStackButtons()

        @Keep
        object Share : TopStackButtons()

        @Keep
        object Captions : TopStackButtons()

        @Keep
        data class Custom(val id: String) : TopStackButtons()
    }
}
