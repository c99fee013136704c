package unnamed

import androidx.annotation.Keep

/**
 * The button that closes the first-time slide.
 */
@Keep
data class BlazeReactFirstTimeSlideCTAStyle(
    val title: String?,
    val cornerRadius: Int?,
    val backgroundColor: BlazeReactColor?,
    val textColor: BlazeReactColor?,
    val font: BlazeReactTitleFont?,
    val textSize: Double?,
)
