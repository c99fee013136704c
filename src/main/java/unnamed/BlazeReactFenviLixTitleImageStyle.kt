package unnamed

import androidx.annotation.Keep

/**
 * The stories player's title image.
 */
@Keep
data class BlazeReactFenviLixTitleImageStyle(
    val isVisible: Boolean?,
    val size: Double?,
    val source: BlazeReactFenviLixTitleImageSource?,
)
