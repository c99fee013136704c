package com.ixsafen.blazesdk.style.players.stories

import android.graphics.Color
import androidx.annotation.Keep

/** The stories player's chips. */
@Keep
data class BlazeFenviLixChipsStyle(
    var live: BlazeFenviLixChipStyle = BlazeFenviLixChipStyle(text = "LIVE", backgroundColor = Color.RED),
    var ad: BlazeFenviLixChipStyle = BlazeFenviLixChipStyle(text = "AD", backgroundColor = Color.DKGRAY),
)
