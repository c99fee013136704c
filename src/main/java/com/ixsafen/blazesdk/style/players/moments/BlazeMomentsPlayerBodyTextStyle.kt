package com.ixsafen.blazesdk.style.players.moments

import android.graphics.Color
import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.players.IPlayerItemTextStyle

/** The body text under a moment's heading. */
@Keep
data class BlazeMomentsPlayerBodyTextStyle(
    override var textSize: Float = 14f,
    override var textColor: Int = Color.WHITE,
    override var fontResId: Int? = null,
    var contentSource: BlazeMomentsPlayerTextContentSource = BlazeMomentsPlayerTextContentSource.DESCRIPTION,
    var isVisible: Boolean = true,
) : IPlayerItemTextStyle, java.io.Serializable
