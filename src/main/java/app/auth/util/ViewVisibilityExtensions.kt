package app.auth.util

import android.graphics.drawable.GradientDrawable
import android.view.View

internal fun View.setVisible() {
    visibility = View.VISIBLE
}

internal fun View.setInvisible() {
    visibility = View.INVISIBLE
}

internal fun View.setGone() {
    visibility = View.GONE
}

/** Visible when [shown], else gone. */
internal fun View.setShown(shown: Boolean) {
    visibility = if (shown) View.VISIBLE else View.GONE
}

/** Fades the view in (and shows it) or out (and then makes it invisible) over [durationMs]. */
internal fun View.fadeInOrOut(fadeIn: Boolean, durationMs: Long) {
    animate().cancel()
    if (fadeIn) {
        if (visibility != View.VISIBLE) alpha = 0f
        visibility = View.VISIBLE
        animate().alpha(1f).setDuration(durationMs).start()
    } else {
        animate().alpha(0f).setDuration(durationMs).withEndAction { visibility = View.INVISIBLE }.start()
    }
}

/** A top-to-bottom gradient of [colors] as the view's background. */
internal fun View.applyGradient(colors: List<Int>) {
    background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors.toIntArray())
}
