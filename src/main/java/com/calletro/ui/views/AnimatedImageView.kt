/*
 * An image view that starts its drawable when that drawable is an AnimationDrawable. It does this
 * from whichever of its three constructors is used. Any other kind of drawable is left untouched.
 */
package com.calletro.ui.views

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

class AnimatedImageView : AppCompatImageView {

    constructor(context: Context) : super(context) {
        startDrawableAnimation()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        startDrawableAnimation()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        startDrawableAnimation()
    }

    /**
     * This runs only during construction, so a drawable assigned later, for example through
     * setImageDrawable, is not started here.
     */
    private fun startDrawableAnimation() {
        (drawable as? AnimationDrawable)?.start()
    }
}
