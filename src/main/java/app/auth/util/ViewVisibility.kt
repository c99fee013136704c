package app.auth.util

import android.view.View

/** Shows or hides the view by its alpha: it keeps its place and keeps drawing its surface. */
fun View.setVisibleAlpha(isVisible: Boolean) {
    alpha = if (isVisible) 1f else 0f
}
