package com.ixsafen.blazesdk.style.players.moments

import android.graphics.Color
import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.players.IPlayerItemTextStyle

/** The heading text at the bottom of a moment. */
@Keep
data class BlazeMomentsPlayerHeadingTextStyle(
    override var textSize: Float = 16f,
    override var textColor: Int = Color.WHITE,
    override var fontResId: Int? = null,
    var contentSource: BlazeMomentsPlayerTextContentSource = BlazeMomentsPlayerTextContentSource.TITLE,
    var isVisible: Boolean = true,
) : IPlayerItemTextStyle, java.io.Serializable
