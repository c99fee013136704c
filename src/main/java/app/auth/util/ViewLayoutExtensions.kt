/*
 * Layout helpers: a one-shot action run after the view's next global layout, and setters that
 * change one margin each in the view's layout params.
 */
package app.auth.util

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.view.updateLayoutParams

/** Posts [action] once the view's window has next been laid out; removing the listener returned cancels it before then. */
internal fun View.runWhenLaidOut(action: () -> Unit): ViewTreeObserver.OnGlobalLayoutListener =
    object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removing itself first makes the action run once, though global layout fires again on
            // each later pass.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            post(action)
        }
    }.also { viewTreeObserver.addOnGlobalLayoutListener(it) }

/**
 * updateLayoutParams casts the params to margin params and sets them back, which requests a new
 * layout.
 */
internal fun View.setViewMarginStart(px: Int) = updateLayoutParams<ViewGroup.MarginLayoutParams> { marginStart = px }

internal fun View.setViewMarginEnd(px: Int) = updateLayoutParams<ViewGroup.MarginLayoutParams> { marginEnd = px }

internal fun View.setTopMargin(px: Int) = updateLayoutParams<ViewGroup.MarginLayoutParams> { topMargin = px }

internal fun View.setBottomMargin(px: Int) = updateLayoutParams<ViewGroup.MarginLayoutParams> { bottomMargin = px }
