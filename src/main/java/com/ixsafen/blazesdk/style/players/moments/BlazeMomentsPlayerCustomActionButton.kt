package com.ixsafen.blazesdk.style.players.moments

import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.players.IPlayerCustomActionButton
import com.ixsafen.blazesdk.style.shared.models.BlazePlayerCustomActionButtonParams

/** An app-defined button on the moments player's bottom stack. */
@Keep
data class BlazeMomentsPlayerCustomActionButton(
    override val customParams: BlazePlayerCustomActionButtonParams,
    override var style: BlazeMomentsPlayerButtonStyle = BlazeMomentsPlayerButtonStyle(),
) : IPlayerCustomActionButton, java.io.Serializable
