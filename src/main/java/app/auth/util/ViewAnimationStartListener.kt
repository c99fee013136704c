/*
 * Makes the view visible as the animation starts, so it is shown for the whole animation.
 */
package app.auth.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class ViewAnimationStartListener(private val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        view.setVisible()
    }
}
