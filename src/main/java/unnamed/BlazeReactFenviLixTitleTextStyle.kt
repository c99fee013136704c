package unnamed

import androidx.annotation.Keep

/**
 * The stories player's title.
 */
@Keep
data class BlazeReactFenviLixTitleTextStyle(
    val font: BlazeReactTitleFont?,
    val textSize: Float?,
    val textColor: String?,
    val isVisible: Boolean?,
    val image: BlazeReactFenviLixTitleImageStyle?,
)
