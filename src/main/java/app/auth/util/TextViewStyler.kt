/*
 * Styles a TextView from a widget text style and margins, optionally capping its width to a panel.
 * It also sets the typeface from a font resource, with a fallback. Both functions pass any error
 * to the SDK's global throwable catcher. If font loading fails, the fallback typeface is still
 * applied.
 */
package app.auth.util

import android.graphics.Typeface
import android.os.Build
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.style.shared.models.BlazeInsets
import com.ixsafen.blazesdk.style.widgets.BlazeWidgetItemTextStyle
import kotlin.math.min

internal fun applyBlazeTextStyle(
    textView: TextView,
    textStyle: BlazeWidgetItemTextStyle,
    margins: BlazeInsets,
    panelWidth: Int? = null
) {
    runCatching {
        textView.textSize = textStyle.textSize
        textView.setTextColor(textStyle.textColor)
        textView.maxLines = textStyle.maxLines
        textView.gravity = textStyle.gravity
        // Inset values are converted with toPx before being used as margins.
        textView.setViewMarginStart(margins.start.toPx)
        textView.setViewMarginEnd(margins.end.toPx)
        textView.setTopMargin(margins.top.toPx)
        textView.setBottomMargin(margins.bottom.toPx)

        textStyle.letterSpacing?.let { letterSpacing ->
            textView.setLetterSpacing(letterSpacing)
        }

        // Called without a style, so a null font resource ends with the bold default.
        textView.setTypefaceFromResource(textStyle.fontResId)

        // The lineHeight setter exists only on Q and newer; below that, the style's line height is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            textStyle.lineHeight?.let { lineHeight ->
                textView.lineHeight = lineHeight.toPx
            }
        }

        // Measures the text as it currently stands, so the text must be set before this call.
        // Example: panel 400 px with margins of 16 px each and text 500 px wide gives a width of
        // 368; text 200 px wide gives 200.
        panelWidth?.let {
            val actualTextWidth = textView.paint.measureText(textView.text.toString()).toInt()
            val margin = margins.start.toPx + margins.end.toPx
            val availableWidth = panelWidth - margin
            textView.layoutParams.width = min(availableWidth, actualTextWidth)
            textView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }.getOrElse { error ->
        BlazeSDK.globalThrowableCatcher(error, null)
    }
}

internal fun TextView.setTypefaceFromResource(
    @FontRes fontResId: Int?,
    textStyle: Int? = null,
    fallback: Typeface = Typeface.DEFAULT_BOLD
) {
    runCatching {
        // On P and newer, textStyle is applied to the result of ResourcesCompat.getFont when
        // given. A null fontResId or a null result sets fallback.
        val baseFont = fontResId?.let { resId ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val font: Typeface? = ResourcesCompat.getFont(context, resId)
                textStyle?.let { style ->
                    Typeface.create(font, style) ?: font
                } ?: font
            } else {
                ResourcesCompat.getFont(context, resId)
            }
        } ?: fallback
        typeface = baseFont
    }.onFailure { error ->
        BlazeSDK.globalThrowableCatcher(error, null)
        // A failed font load still changes the typeface, to the fallback, after the error is
        // reported.
        typeface = fallback
    }
}
