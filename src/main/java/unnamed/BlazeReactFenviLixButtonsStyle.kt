package unnamed

import androidx.annotation.Keep

/**
 * The stories player's buttons.
 */
@Keep
data class BlazeReactFenviLixButtonsStyle(
    val mute: BlazeReactPlayerButtonStyle?,
    val exit: BlazeReactPlayerButtonStyle?,
    val share: BlazeReactPlayerButtonStyle?,
    val customActionButtons: List<BlazeReactCustomActionButton>?,
)
