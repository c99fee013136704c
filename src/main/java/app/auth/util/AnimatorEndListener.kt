/*
 * Changes a view's visibility when an animation ends, based on the visibility it was built with.
 * VISIBLE makes the view gone, GONE makes it invisible, and any other value leaves it untouched.
 */
package app.auth.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.ixsafen.blazesdk.extentions.ViewVisibility

class AnimatorEndListener(
    private val position: ViewVisibility,
    private val view: View
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        when (position) {
            ViewVisibility.VISIBLE -> view.setGone()
            ViewVisibility.GONE -> view.setInvisible()
            else -> Unit
        }
    }
}
