/*
 * Links a DrawingScope to a GraphicsLayer and routes each Compose Outline kind to the matching
 * GraphicsLayer outline setter.
 */
package graphics.layer

import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.layer.GraphicsLayer
import drawing.DrawingScope
import geometry.offsetOf
import geometry.sizeOf

/**
 * Hands this scope's canvas and layer to [graphicsLayer]
 */
internal fun DrawingScope.recordDrawScope(graphicsLayer: GraphicsLayer) {
    graphicsLayer.e(drawingContext.canvas, drawingContext.layer)
}

/**
 * Updates the outline of this [GraphicsLayer] with the specified [Outline]
 */
internal fun GraphicsLayer.setOutline(outline: Outline) {
    // A Rectangle outline becomes an offset and a size taken from its rect: left 10, top 20, width
    // 100 and height 50 give offset (10, 20) and size (100, 50).
    when (outline) {
        is Outline.Rectangle -> setRectOutline(
            offsetOf(outline.rect.left, outline.rect.top),
            sizeOf(outline.rect.width, outline.rect.height),
        )
        is Outline.Generic -> setPathOutline(outline.path)
        is Outline.Rounded -> {
            val roundRectPath = outline.roundRectPath
            // A prepared round-rect path wins; otherwise only the x of cornerRadius is passed, so
            // a different y radius is not applied.
            if (roundRectPath != null) {
                setPathOutline(roundRectPath)
            } else {
                val roundRect = outline.roundRect
                setRoundRectOutline(
                    offsetOf(roundRect.left, roundRect.top),
                    sizeOf(roundRect.width, roundRect.height),
                    roundRect.cornerRadius.x,
                )
            }
        }
    }
}
