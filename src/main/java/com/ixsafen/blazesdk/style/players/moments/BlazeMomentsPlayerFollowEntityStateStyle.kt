package com.ixsafen.blazesdk.style.players.moments

import androidx.annotation.Keep

/** The follow button in one state (following or not). */
@Keep
data class BlazeMomentsPlayerFollowEntityStateStyle(
    var avatar: BlazeMomentsPlayerFollowEntityAvatarStyle = BlazeMomentsPlayerFollowEntityAvatarStyle(),
    var chip: BlazeMomentsPlayerFollowEntityChipStyle = BlazeMomentsPlayerFollowEntityChipStyle(),
) : java.io.Serializable
