package unnamed

import androidx.annotation.Keep

/**
 * Represents the customizable style properties for the avatar inside the follow entity button.
 * This includes the border width and border color.
 */
@Keep
data class BlazeReactMomentsPlayerFollowEntityAvatarStyle(
    val borderWidth: Float?,
    val borderColor: String?,
)
