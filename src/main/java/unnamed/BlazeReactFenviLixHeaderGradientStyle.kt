package unnamed

import androidx.annotation.Keep

/**
 * The gradient behind the stories player's header.
 */
@Keep
data class BlazeReactFenviLixHeaderGradientStyle(
    val isVisible: Boolean?,
    val startColor: String?,
    val endColor: String?,
)
