package com.ixsafen.blazesdk.follow.models

import androidx.annotation.Keep

/**
 * Which entity a follow button follows. Team, Player and Property fall back to [fallback] when the
 * content has no entity of their kind; FirstAvailable takes the first entity the content has.
 */
@Keep
sealed class BlazeFollowEntityType : java.io.Serializable {
    @Keep
    data object FirstAvailable : BlazeFollowEntityType()

    @Keep
    data class Team(val fallback: BlazeFollowEntityType? = null) : BlazeFollowEntityType()

    @Keep
    data class Player(val fallback: BlazeFollowEntityType? = null) : BlazeFollowEntityType()

    @Keep
    data class Property(val fallback: BlazeFollowEntityType? = null) : BlazeFollowEntityType()
}
