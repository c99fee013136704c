package com.ixsafen.blazesdk.style.players.stories

import android.graphics.Color
import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.players.BlazeTextCase
import com.ixsafen.blazesdk.style.players.IPlayerItemTextStyle

/** The "last update" text under a story's title. */
@Keep
data class BlazeFenviLixLastUpdateTextStyle(
    override var fontResId: Int? = null,
    override var textColor: Int = Color.WHITE,
    override var textSize: Float = 12f,
    var textCase: BlazeTextCase = BlazeTextCase.ORIGINAL,
    var isVisible: Boolean = true,
) : IPlayerItemTextStyle
