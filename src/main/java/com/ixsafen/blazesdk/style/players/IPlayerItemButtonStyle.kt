package com.ixsafen.blazesdk.style.players

import android.widget.ImageView
import com.ixsafen.blazesdk.style.shared.models.BlazeDp

/** A button of a player: its size, tint, scale type, visibility and optional custom images. */
interface IPlayerItemButtonStyle {
    var width: BlazeDp
    var height: BlazeDp
    var color: Int
    var isVisible: Boolean
    var scaleType: ImageView.ScaleType
    var isVisibleForAds: Boolean
    var customImage: BlazePlayerButtonCustomImageStates?
}
