package com.ixsafen.blazesdk.style.players.moments

import android.graphics.Color
import androidx.annotation.Keep
import com.ixsafen.blazesdk.follow.models.BlazeFollowEntityType

/** The follow button of a moment and the kind of entity it follows. */
@Keep
data class BlazeMomentsPlayerFollowEntityStyle(
    var isVisible: Boolean = false,
    var followState: BlazeMomentsPlayerFollowEntityStateStyle = BlazeMomentsPlayerFollowEntityStateStyle(),
    var unfollowState: BlazeMomentsPlayerFollowEntityStateStyle = BlazeMomentsPlayerFollowEntityStateStyle(
        chip = BlazeMomentsPlayerFollowEntityChipStyle(backgroundColor = Color.BLACK, iconColor = Color.WHITE),
    ),
    var entityType: BlazeFollowEntityType = BlazeFollowEntityType.FirstAvailable,
) : java.io.Serializable
