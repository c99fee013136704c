package unnamed

import androidx.annotation.Keep

/**
 * The videos player's style as the app's options give it.
 */
@Keep
data class BlazeReactVideosPlayerStyle(
    val backgroundColor: String?,
    val title: BlazeReactVideosPlayerTitleStyle?,
    val buttons: BlazeReactVideosPlayerButtonsStyle?,
    val seekBar: BlazeReactSeekBarStyle?,
) {
    /** The video's title over the player. */
    @Keep
    data class BlazeReactVideosPlayerTitleStyle(
        val font: BlazeReactTitleFont?,
        val textSize: Float?,
        val textColor: String?,
        val isVisible: Boolean?,
    )

    /** The videos player's buttons. */
    @Keep
    data class BlazeReactVideosPlayerButtonsStyle(
        val exit: BlazeReactPlayerButtonStyle?,
        val mute: BlazeReactPlayerButtonStyle?,
        val share: BlazeReactPlayerButtonStyle?,
        val play: BlazeReactPlayerButtonStyle?,
        val seekForward: BlazeReactPlayerButtonStyle?,
        val seekBackward: BlazeReactPlayerButtonStyle?,
        val captions: BlazeReactPlayerButtonStyle?,
        val pip: BlazeReactPlayerButtonStyle?,
    )
}
