/*
 * Fits text plus a styled suffix into a TextView's inner width. When text, two spaces and suffix
 * don't fit, it truncates the text character by character and adds "...". It then sets a spannable
 * in which only the suffix gets the given color and size. It reads the view's current width, so it
 * must run after layout; at width zero nothing of the text would fit.
 */
package app.auth.util

import android.graphics.Paint
import android.text.BidiFormatter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat

class EllipsizeTextRunnable(
    view: View,
    private val textView: TextView,
    private val text: String,
    private val suffix: String,
    @param:ColorRes private val suffixColorResId: Int,
    @param:DimenRes private val suffixTextSizeResId: Int
) : Runnable {

    override fun run() {
        val paint: Paint = textView.paint
        // unicodeWrap may add direction marks, and these are measured and truncated along with the
        // text.
        var finalText: String = BidiFormatter.getInstance().unicodeWrap(text)
        var textWidth: Float = paint.measureText("$finalText  $suffix")
        // Inner width is the view width minus start and end padding.
        val availableWidth: Float =
            (textView.width - textView.paddingStart - textView.paddingEnd).toFloat()
        if (textWidth > availableWidth) {
            val suffixWidth: Float = paint.measureText("  $suffix")
            val threeDotsWidth: Float = paint.measureText("...")
            // Room left for text after reserving the suffix, its two spaces and the ellipsis.
            // Example: 300 px available, suffix 60 px and dots 20 px leave 220 px for text.
            val availableTextWidth: Float = availableWidth - suffixWidth - threeDotsWidth
            val wrappedText = finalText
            textWidth = 0f
            finalText = ""
            // Per-character widths are summed, and the loop stops at the first character that
            // would overflow, so that character and all after it are dropped.
            for (char in wrappedText.toCharArray()) {
                textWidth += paint.measureText(char.toString())
                if (textWidth > availableTextWidth) break
                finalText += char
            }
            finalText += "..."
        }
        val spannable = SpannableStringBuilder("$finalText  $suffix")
        val suffixColorInt: Int = ContextCompat.getColor(textView.context, suffixColorResId)
        val suffixTextSize: Int = textView.resources.getDimensionPixelSize(suffixTextSizeResId)
        // Both spans start after finalText and the two-space gap, so they cover exactly the
        // suffix. Example: finalText of length 10 and suffix "new" gives the range 12 to 15.
        spannable.setSpan(
            AbsoluteSizeSpan(suffixTextSize),
            finalText.length + "  ".length,
            finalText.length + "  ".length + suffix.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(suffixColorInt),
            finalText.length + "  ".length,
            finalText.length + "  ".length + suffix.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.text = spannable
    }
}
