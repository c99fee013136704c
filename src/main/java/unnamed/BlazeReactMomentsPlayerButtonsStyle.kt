package unnamed

import androidx.annotation.Keep

/**
 * The moments player's buttons.
 */
@Keep
data class BlazeReactMomentsPlayerButtonsStyle(
    val mute: BlazeReactPlayerButtonStyle?,
    val exit: BlazeReactPlayerButtonStyle?,
    val share: BlazeReactPlayerButtonStyle?,
    val like: BlazeReactPlayerButtonStyle?,
    val play: BlazeReactPlayerButtonStyle?,
    val seekForward: BlazeReactPlayerButtonStyle?,
    val seekBackward: BlazeReactPlayerButtonStyle?,
    val search: BlazeReactPlayerButtonStyle?,
    val customActionButtons: List<BlazeReactCustomActionButton>?,
)
