package unnamed

import androidx.annotation.Keep

/**
 * The title image's source: type "static" (staticSource) or "dynamic" (the content's own image, with fallback).
 */
@Keep
data class BlazeReactFenviLixTitleImageSource(
    val type: String?,
    val staticSource: BlazeReactFenviLixTitleImageStaticSource?,
    val fallback: BlazeReactFenviLixTitleImageStaticSource?,
)
