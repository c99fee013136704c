package com.ixsafen.blazesdk.style.players

import com.ixsafen.blazesdk.style.shared.models.BlazePlayerCustomActionButtonParams

/** An app-defined button of a player: the params handed back as it is tapped, and its style. */
interface IPlayerCustomActionButton {
    val customParams: BlazePlayerCustomActionButtonParams
    val style: IPlayerItemButtonStyle
}
