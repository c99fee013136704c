package com.ixsafen.blazesdk.style.players.moments

import android.graphics.Color
import androidx.annotation.Keep

/** The gradient behind a moment's texts and bottom buttons. */
@Keep
data class BlazeMomentsPlayerFooterGradientStyle(
    var isVisible: Boolean = true,
    var startColor: Int = Color.TRANSPARENT,
    var endColor: Int = Color.parseColor("#B3000000"),
    var endPositioning: BlazeEndPositioning = BlazeEndPositioning.BOTTOM_TO_PLAYER,
) : java.io.Serializable {
    /** Where the gradient ends: at the bottom of the video or of the whole container. */
    @Keep
    enum class BlazeEndPositioning { BOTTOM_TO_PLAYER, BOTTOM_TO_CONTAINER }
}
