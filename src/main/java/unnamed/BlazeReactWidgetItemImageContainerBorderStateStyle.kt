package unnamed

import androidx.annotation.Keep

/**
 * The border around a widget item's image in one read/live state.
 */
@Keep
data class BlazeReactWidgetItemImageContainerBorderStateStyle(
    val isVisible: Boolean?,
    val color: String?,
    val margin: Int?,
    val width: Int?,
)
