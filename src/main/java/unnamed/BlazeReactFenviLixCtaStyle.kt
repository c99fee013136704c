package unnamed

import androidx.annotation.Keep

/**
 * The stories player's call-to-action button.
 */
@Keep
data class BlazeReactFenviLixCtaStyle(
    val cornerRadius: Int?,
    val textSize: Float?,
    val font: BlazeReactTitleFont?,
    val isVisible: Boolean?,
)
