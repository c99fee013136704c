package com.ixsafen.blazesdk.style.players.moments

import android.graphics.Color
import androidx.annotation.Keep

/** The chip on the follow button's avatar, showing an icon or a text. */
@Keep
data class BlazeMomentsPlayerFollowEntityChipStyle(
    var backgroundColor: Int = Color.WHITE,
    var iconColor: Int = Color.BLACK,
    var contentSource: BlazeMomentsPlayerFollowEntityChipContentSource = BlazeMomentsPlayerFollowEntityChipContentSource.ICON,
) : java.io.Serializable {
    @Keep
    enum class BlazeMomentsPlayerFollowEntityChipContentSource { ICON, TEXT }
}
