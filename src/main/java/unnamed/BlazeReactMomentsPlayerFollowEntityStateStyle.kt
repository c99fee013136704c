package unnamed

import androidx.annotation.Keep

/**
 * Represents the customizable state properties for the follow entity button.
 * This includes the avatar and chip.
 */
@Keep
data class BlazeReactMomentsPlayerFollowEntityStateStyle(
    val avatar: BlazeReactMomentsPlayerFollowEntityAvatarStyle?,
    val chip: BlazeReactMomentsPlayerFollowEntityChipStyle?,
)
