package unnamed

import androidx.annotation.Keep

/**
 * A player button; scaleType is an ImageView.ScaleType constant name such as "CENTER_CROP".
 */
@Keep
data class BlazeReactPlayerButtonStyle(
    val width: Double?,
    val height: Double?,
    val color: String?,
    val isVisible: Boolean?,
    val scaleType: String?,
    val isVisibleForAds: Boolean?,
    val customImage: BlazeReactPlayerButtonCustomImageStates?,
)
