package interactionbounds

import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.shared.models.BlazeDp
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectXPosition
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectYPosition

/** Where an interaction sits ([position]) and how big it is ([size]). */
@Keep
data class InteractionBounds(val position: Position, val size: Size) {
    /** What an offset is measured from: the page's media or the whole page. */
    enum class Anchor { MEDIA, PAGE }

    @Keep
    data class Position(
        val xAnchor: Anchor,
        val xOffset: BlazeDp,
        val yAnchor: Anchor,
        val yOffset: BlazeDp,
        val xPosition: BlazeObjectXPosition,
        val yPosition: BlazeObjectYPosition,
    )

    /** An absolute size, else a fraction of the interaction's container. */
    @Keep
    data class Size(
        val width: BlazeDp? = null,
        val relativeWidth: Float? = null,
        val height: BlazeDp? = null,
        val relativeHeight: Float? = null,
    )
}
