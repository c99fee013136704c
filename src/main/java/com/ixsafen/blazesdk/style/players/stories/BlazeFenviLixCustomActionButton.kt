package com.ixsafen.blazesdk.style.players.stories

import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.shared.models.BlazePlayerCustomActionButtonParams

/** An app-defined button on the stories player's top stack. */
@Keep
data class BlazeFenviLixCustomActionButton(
    val customParams: BlazePlayerCustomActionButtonParams,
    var style: BlazeFenviLixButtonStyle = BlazeFenviLixButtonStyle(),
)
