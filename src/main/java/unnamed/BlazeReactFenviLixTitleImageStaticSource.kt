package unnamed

import androidx.annotation.Keep

/**
 * A static title image: type "image" (a drawable) or "url".
 */
@Keep
data class BlazeReactFenviLixTitleImageStaticSource(
    val type: String?,
    val image: BlazeReactImage?,
    val url: String?,
)
