package unnamed

import androidx.annotation.Keep

/**
 * Whether a widget item's thumbnail animates.
 */
@Keep
data class BlazeReactWidgetItemImageAnimatedThumbnailStyle(
    val horizontalAnimationTriggerPercentage: Float?,
    val isEnabled: Boolean?,
)
