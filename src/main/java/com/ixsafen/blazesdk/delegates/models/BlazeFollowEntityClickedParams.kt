package com.ixsafen.blazesdk.delegates.models

import androidx.annotation.Keep
import com.ixsafen.blazesdk.follow.models.BlazeFollowEntity

/**
 * A follow button a user tapped in a player, with the state it turns to.
 */
@Keep
data class BlazeFollowEntityClickedParams(
    val playerType: BlazePlayerType,
    val sourceId: String?,
    val followEntity: BlazeFollowEntity,
    val newFollowingState: Boolean
)
