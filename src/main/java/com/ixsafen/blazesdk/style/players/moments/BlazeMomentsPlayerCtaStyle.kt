package com.ixsafen.blazesdk.style.players.moments

import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.shared.models.BlazeDp

/** The call-to-action button of a moment. */
@Keep
data class BlazeMomentsPlayerCtaStyle(
    var cornerRadius: BlazeDp = BlazeDp(8),
    var textSize: Float = 16f,
    var fontResId: Int? = null,
    var width: BlazeDp = BlazeDp(0),
    var height: BlazeDp = BlazeDp(40),
    var layoutPositioning: BlazeCtaLayoutPositioning = BlazeCtaLayoutPositioning.BELOW_BOTTOM_BUTTONS_BOX,
    var horizontalAlignment: BlazeCtaHorizontalAlignment = BlazeCtaHorizontalAlignment.FILL,
    var icon: BlazeMomentsPlayerCtaIconStyle? = null,
    var isVisible: Boolean = true,
) : java.io.Serializable {
    /** Where the button stands: beside the bottom buttons or below them. */
    @Keep
    enum class BlazeCtaLayoutPositioning { NEXT_TO_BOTTOM_BUTTONS_BOX, BELOW_BOTTOM_BUTTONS_BOX }

    /** How the button lines up across the player; FILL takes the whole width. */
    @Keep
    enum class BlazeCtaHorizontalAlignment { START, CENTER, END, FILL }
}
