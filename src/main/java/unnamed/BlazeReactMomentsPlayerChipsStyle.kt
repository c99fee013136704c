package unnamed

import androidx.annotation.Keep

/**
 * The moments player's chips.
 */
@Keep
data class BlazeReactMomentsPlayerChipsStyle(
    val ad: BlazeReactMomentsPlayerChipStyle?,
)
