package com.ixsafen.blazesdk.style.players.stories

import androidx.annotation.Keep
import com.ixsafen.blazesdk.style.shared.models.BlazeDp

/** The call-to-action button of a story page. */
@Keep
data class BlazeFenviLixCtaStyle(
    var cornerRadius: BlazeDp = BlazeDp(8),
    var textSize: Float = 16f,
    var fontResId: Int? = null,
    var isVisible: Boolean = true,
    var icon: BlazeFenviLixCtaIconStyle? = null,
)

/** An icon on the CTA button: its drawable, where it sits and its tint (else the CTA's text colour). */
@Keep
data class BlazeFenviLixCtaIconStyle(
    var iconResId: Int,
    var iconPositioning: BlazeIconPositioning = BlazeIconPositioning.START,
    var iconTint: Int? = null,
) {
    @Keep
    enum class BlazeIconPositioning { START }
}
