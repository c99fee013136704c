package com.ixsafen.blazesdk.style.players.moments

import androidx.annotation.Keep

/** An icon beside the call-to-action's text, tinted by [iconTint] when it is given. */
@Keep
data class BlazeMomentsPlayerCtaIconStyle(
    var iconResId: Int,
    var iconPositioning: BlazeIconPositioning,
    var iconTint: Int? = null,
) : java.io.Serializable {
    @Keep
    enum class BlazeIconPositioning { START, END }
}
