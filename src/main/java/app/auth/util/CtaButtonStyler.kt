/*
 * Applies a call-to-action model's colors to a button: background and text colors come from color
 * strings. The start drawable tint comes from an explicit color, or else from the text color. Each
 * color is parsed in its own try block, so one bad string is logged and skipped without stopping
 * the others.
 */
package app.auth.util

import android.graphics.Color
import android.util.Log
import app.ui.style.ColorUtils
import com.ixsafen.blazesdk.custom_views.BlazeTextWithIconButton
import com.ixsafen.blazesdk.features.shared.models.ui_shared.CtaUiModel

internal fun applyCtaColors(
    button: BlazeTextWithIconButton,
    cta: CtaUiModel
) {
    try {
        // White is passed as the fallback. If rgbaToColorInt still returns null, the card
        // background is left as it was.
        val backgroundColor = ColorUtils.rgbaToColorInt(
            colorString = cta.backgroundColor,
            deafult = Color.parseColor("#FFFFFF")
        )
        backgroundColor?.let { button.setCardBackgroundColor(it) }
    } catch (exception: Exception) {
        Log.e("Color exception - background", cta.backgroundColor)
    }

    try {
        val textColor = ColorUtils.rgbaToColorInt(
            colorString = cta.textColor,
            deafult = Color.parseColor("#000000")
        )
        textColor?.let { button.setTextColor(it) }
    } catch (exception: Exception) {
        Log.e("Color exception - text, ", cta.textColor)
    }
}

internal fun applyStartTint(
    button: BlazeTextWithIconButton,
    startColor: Int?,
    cta: CtaUiModel?
) {
    // An explicit start color wins, and the return skips the text-color path entirely.
    startColor?.let {
        button.setDrawableStartTintColor(it)
        return
    }

    cta?.textColor?.let { textColor ->
        try {
            // No fallback is passed here, so a null result leaves the current tint unchanged.
            val tintFromText = ColorUtils.rgbaToColorInt(textColor)
            if (tintFromText != null) {
                button.setDrawableStartTintColor(tintFromText)
            }
        } catch (exception: Exception) {
            Log.e("Color exception - text", textColor)
        }
    }
}
