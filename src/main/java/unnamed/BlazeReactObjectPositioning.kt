package unnamed

import androidx.annotation.Keep

/**
 * Placement of a widget item element on both axes.
 */
@Keep
data class BlazeReactObjectPositioning(
    val xPosition: BlazeReactObjectXPosition?,
    val yPosition: BlazeReactObjectYPosition?,
)
