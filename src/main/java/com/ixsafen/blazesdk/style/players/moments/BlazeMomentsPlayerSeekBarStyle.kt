package com.ixsafen.blazesdk.style.players.moments

import android.graphics.Color
import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.players.BlazeSeekBarStyle
import com.ixsafen.blazesdk.style.shared.models.BlazeDp

/** The moments player's seek bar, styled apart while playing and while paused. */
@Keep
data class BlazeMomentsPlayerSeekBarStyle(
    var isVisible: Boolean = true,
    var playingState: BlazeSeekBarStyle = BlazeSeekBarStyle(height = BlazeDp(2), isThumbVisible = false),
    var pausedState: BlazeSeekBarStyle = BlazeSeekBarStyle(height = BlazeDp(4), thumbColor = Color.WHITE),
    var horizontalMargin: BlazeDp = BlazeDp(16),
    var bottomMargin: BlazeDp = BlazeDp(8),
) : java.io.Serializable
