package com.ixsafen.blazesdk.style.players.moments

import android.graphics.Color
import android.widget.ImageView
import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.players.BlazePlayerButtonCustomImageStates
import com.ixsafen.blazesdk.style.players.IPlayerItemButtonStyle
import com.ixsafen.blazesdk.style.shared.models.BlazeDp

/** A button of the moments player. */
@Keep
data class BlazeMomentsPlayerButtonStyle(
    override var width: BlazeDp = BlazeDp(32),
    override var height: BlazeDp = BlazeDp(32),
    override var color: Int = Color.WHITE,
    override var isVisible: Boolean = true,
    override var scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER,
    override var isVisibleForAds: Boolean = true,
    override var customImage: BlazePlayerButtonCustomImageStates? = null,
) : IPlayerItemButtonStyle, java.io.Serializable
