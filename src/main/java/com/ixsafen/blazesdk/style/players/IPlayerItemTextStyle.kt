package com.ixsafen.blazesdk.style.players

/** A text element of a player: its font resource, size in sp and colour. */
interface IPlayerItemTextStyle {
    var fontResId: Int?
    var textSize: Float
    var textColor: Int
}
