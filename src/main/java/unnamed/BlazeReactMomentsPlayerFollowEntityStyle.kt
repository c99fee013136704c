package unnamed

import androidx.annotation.Keep

/**
 * Represents the customizable style properties for the follow entity button.
 * This includes the visibility, follow state, unfollow state, and entity type.
 */
@Keep
data class BlazeReactMomentsPlayerFollowEntityStyle(
    val isVisible: Boolean?,
    val followState: BlazeReactMomentsPlayerFollowEntityStateStyle?,
    val unfollowState: BlazeReactMomentsPlayerFollowEntityStateStyle?,
    val entityType: BlazeReactFollowEntityType?,
)
