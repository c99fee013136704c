package util

import android.animation.ObjectAnimator
import android.view.View

/** Turns [view] a little to each side and back, to draw the eye to it. */
fun animateWiggle(view: View) {
    ObjectAnimator.ofFloat(view, View.ROTATION, 0f, -15f, 15f, -10f, 10f, 0f).setDuration(600L).start()
}
