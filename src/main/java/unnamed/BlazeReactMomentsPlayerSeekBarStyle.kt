package unnamed

import androidx.annotation.Keep

/**
 * The moments player's seek bar while playing and while paused.
 */
@Keep
data class BlazeReactMomentsPlayerSeekBarStyle(
    val isVisible: Boolean?,
    val playingState: BlazeReactSeekBarStyle?,
    val pausedState: BlazeReactSeekBarStyle?,
    val horizontalSpacing: Int?,
    val bottomSpacing: Int?,
)
