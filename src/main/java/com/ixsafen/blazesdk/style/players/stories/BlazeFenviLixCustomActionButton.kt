package com.ixsafen.blazesdk.style.players.stories

import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.players.IPlayerCustomActionButton
import com.ixsafen.blazesdk.style.shared.models.BlazePlayerCustomActionButtonParams

/** An app-defined button on the stories player's top stack. */
@Keep
data class BlazeFenviLixCustomActionButton(
    override val customParams: BlazePlayerCustomActionButtonParams,
    override var style: BlazeFenviLixButtonStyle = BlazeFenviLixButtonStyle(),
) : IPlayerCustomActionButton
