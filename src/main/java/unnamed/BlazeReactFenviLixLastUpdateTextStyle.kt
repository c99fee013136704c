package unnamed

import androidx.annotation.Keep

/**
 * The stories player's "last update" text.
 */
@Keep
data class BlazeReactFenviLixLastUpdateTextStyle(
    val font: BlazeReactTitleFont?,
    val textColor: String?,
    val textSize: Float?,
    val textCase: BlazeReactTextCase?,
    val isVisible: Boolean?,
)
