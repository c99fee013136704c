package unnamed

import androidx.annotation.Keep

/**
 * The stories player's progress bar.
 */
@Keep
data class BlazeReactFenviLixProgressBarStyle(
    val backgroundColor: String?,
    val progressColor: String?,
)
