package com.ixsafen.blazesdk.style.players.moments

import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.shared.models.BlazeDp

/** The moments player's buttons and the app's own buttons on its bottom stack. */
@Keep
data class BlazeMomentsPlayerButtonsStyle(
    var mute: BlazeMomentsPlayerButtonStyle = BlazeMomentsPlayerButtonStyle(),
    var exit: BlazeMomentsPlayerButtonStyle = BlazeMomentsPlayerButtonStyle(),
    var share: BlazeMomentsPlayerButtonStyle = BlazeMomentsPlayerButtonStyle(),
    var like: BlazeMomentsPlayerButtonStyle = BlazeMomentsPlayerButtonStyle(),
    var play: BlazeMomentsPlayerButtonStyle = BlazeMomentsPlayerButtonStyle(BlazeDp(56), BlazeDp(56)),
    var seekForward: BlazeMomentsPlayerButtonStyle = BlazeMomentsPlayerButtonStyle(),
    var seekBackward: BlazeMomentsPlayerButtonStyle = BlazeMomentsPlayerButtonStyle(),
    var search: BlazeMomentsPlayerButtonStyle = BlazeMomentsPlayerButtonStyle(isVisible = false),
    var bottomStackCustomActionButtons: List<BlazeMomentsPlayerCustomActionButton> = emptyList(),
) : java.io.Serializable {
    /** The buttons that can stand on the bottom stack, in the order [MomentsPlayerButtonsDefaults] gives. */
    @Keep
    sealed class BottomStackButtons {
        @Keep
        object Like : BottomStackButtons()

        @Keep
        object Share : BottomStackButtons()

        @Keep
        object Captions : BottomStackButtons()
    }
}
