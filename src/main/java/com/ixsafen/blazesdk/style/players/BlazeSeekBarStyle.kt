package com.ixsafen.blazesdk.style.players

import android.graphics.Color
import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.shared.models.BlazeDp

/** A player's seek bar: track and progress colours, sizes, and its thumb. */
@Keep
data class BlazeSeekBarStyle(
    var isVisible: Boolean = true,
    var backgroundColor: Int = Color.parseColor("#4DFFFFFF"),
    var progressColor: Int = Color.WHITE,
    var height: BlazeDp = BlazeDp(4),
    var cornerRadius: BlazeDp = BlazeDp(2),
    var thumbColor: Int = Color.WHITE,
    var thumbImageResId: Int? = null,
    var thumbSize: BlazeDp = BlazeDp(12),
    var isThumbVisible: Boolean = true,
) : java.io.Serializable
