package unnamed

import androidx.annotation.Keep

/**
 * A chip of the stories player.
 */
@Keep
data class BlazeReactFenviLixChipStyle(
    val titlePadding: BlazeReactMargins?,
    val text: String?,
    val textColor: String?,
    val backgroundColor: String?,
    val isVisible: Boolean?,
)
