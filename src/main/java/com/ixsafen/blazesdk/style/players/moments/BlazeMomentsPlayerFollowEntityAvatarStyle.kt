package com.ixsafen.blazesdk.style.players.moments

import android.graphics.Color
import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.shared.models.BlazeDp

/** The entity's avatar in the follow button. */
@Keep
data class BlazeMomentsPlayerFollowEntityAvatarStyle(
    var borderWidth: BlazeDp = BlazeDp(1),
    var borderColor: Int = Color.WHITE,
) : java.io.Serializable
