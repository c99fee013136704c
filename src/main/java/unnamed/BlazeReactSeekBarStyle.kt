package unnamed

import androidx.annotation.Keep

/**
 * A player's seek bar.
 */
@Keep
data class BlazeReactSeekBarStyle(
    val isVisible: Boolean?,
    val backgroundColor: String?,
    val progressColor: String?,
    val height: Int?,
    val cornerRadius: Double?,
    val thumbColor: String?,
    val thumbImage: BlazeReactImage?,
    val thumbSize: Int?,
    val isThumbVisible: Boolean?,
)
