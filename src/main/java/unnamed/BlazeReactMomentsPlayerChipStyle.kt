package unnamed

import androidx.annotation.Keep

/**
 * A chip of the moments player.
 */
@Keep
data class BlazeReactMomentsPlayerChipStyle(
    val titlePadding: BlazeReactMargins?,
    val text: String?,
    val textColor: String?,
    val backgroundColor: String?,
    val isVisible: Boolean?,
)
