package com.ixsafen.blazesdk.style.players.stories

import android.graphics.Color
import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.shared.models.BlazeDp
import com.ixsafen.blazesdk.style.shared.models.BlazeInsets

/** A chip (label) shown on a story page, such as LIVE or AD. */
@Keep
data class BlazeFenviLixChipStyle(
    var padding: BlazeInsets = BlazeInsets(BlazeDp(6), BlazeDp(2), BlazeDp(6), BlazeDp(2)),
    var text: String = "",
    var textColor: Int = Color.WHITE,
    var backgroundColor: Int = Color.RED,
    var isVisible: Boolean = true,
)
