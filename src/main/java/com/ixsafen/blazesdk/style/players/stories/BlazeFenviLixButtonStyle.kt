package com.ixsafen.blazesdk.style.players.stories

import android.graphics.Color
import android.widget.ImageView
import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.players.BlazePlayerButtonCustomImageStates
import com.ixsafen.blazesdk.style.players.IPlayerItemButtonStyle
import com.ixsafen.blazesdk.style.shared.models.BlazeDp

/** A button of the stories player. */
@Keep
data class BlazeFenviLixButtonStyle(
    override var width: BlazeDp = BlazeDp(24),
    override var height: BlazeDp = BlazeDp(24),
    override var color: Int = Color.WHITE,
    override var isVisible: Boolean = true,
    override var scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER,
    override var isVisibleForAds: Boolean = true,
    override var customImage: BlazePlayerButtonCustomImageStates? = null,
) : IPlayerItemButtonStyle
