package com.ixsafen.blazesdk.style.players

import androidx.annotation.DrawableRes
import androidx.annotation.Keep

/** Drawables that replace a button's icon: one when unselected, optionally one when selected. */
@Keep
data class BlazePlayerButtonCustomImageStates(
    @DrawableRes val imageUnselectedPathResId: Int,
    @DrawableRes val imageSelectedPathResId: Int? = null,
) : java.io.Serializable
