package com.ixsafen.blazesdk.style.players.moments

import androidx.annotation.Keep

/** The moments player's chips. */
@Keep
data class BlazeMomentsPlayerChipsStyle(
    var ad: BlazeMomentsPlayerChipStyle = BlazeMomentsPlayerChipStyle(),
) : java.io.Serializable
