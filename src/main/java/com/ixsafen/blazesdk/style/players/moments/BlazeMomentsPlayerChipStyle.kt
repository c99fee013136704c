package com.ixsafen.blazesdk.style.players.moments

import android.graphics.Color
import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.shared.models.BlazeDp
import com.ixsafen.blazesdk.style.shared.models.BlazeInsets

/** A chip (label) shown on a moment, such as AD. */
@Keep
data class BlazeMomentsPlayerChipStyle(
    var padding: BlazeInsets = BlazeInsets(BlazeDp(6), BlazeDp(2), BlazeDp(6), BlazeDp(2)),
    var text: String = "AD",
    var textColor: Int = Color.WHITE,
    var backgroundColor: Int = Color.DKGRAY,
    var isVisible: Boolean = true,
) : java.io.Serializable
