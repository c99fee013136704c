package unnamed

import androidx.annotation.Keep

/**
 * The gradient behind the moments player's top buttons.
 */
@Keep
data class BlazeReactMomentsPlayerHeaderGradientStyle(
    val isVisible: Boolean?,
    val startColor: String?,
    val endColor: String?,
)
