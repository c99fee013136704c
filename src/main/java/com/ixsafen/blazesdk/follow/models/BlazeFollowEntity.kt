package com.ixsafen.blazesdk.follow.models

import androidx.annotation.Keep

/**
 * An entity (a team, a player) the user follows.
 */
@Keep
data class BlazeFollowEntity(val entityId: String)
