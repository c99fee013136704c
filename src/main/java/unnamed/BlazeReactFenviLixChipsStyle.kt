package unnamed

import androidx.annotation.Keep

/**
 * The stories player's chips.
 */
@Keep
data class BlazeReactFenviLixChipsStyle(
    val live: BlazeReactFenviLixChipStyle?,
    val ad: BlazeReactFenviLixChipStyle?,
)
